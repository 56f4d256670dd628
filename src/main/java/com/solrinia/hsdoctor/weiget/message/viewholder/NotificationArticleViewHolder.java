/*
 * Shows a full-width article notification card with a title and an image taken from the message
 * attachment. A tap opens ExpertLectureInfoActivity with a bean built from the same attachment.
 * bindContentView stores the attachment that onItemClick reads, so a bind must come before any
 * click.
 */
package com.solrinia.hsdoctor.weiget.message.viewholder;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.activity.expertlecture.ExpertLectureInfoActivity;
import com.solrinia.hsdoctor.bean.ExpertLectureBean;
import com.solrinia.hsdoctor.weiget.message.attachment.NotificationArticleMsgAttachment;

/**
 * 通知文章卡片
 */
public class NotificationArticleViewHolder extends MsgViewHolderBase {

    private ImageView mIvImage;
    private TextView mTvTitle;
    private NotificationArticleMsgAttachment attachment;

    public NotificationArticleViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public int getContentResId() {
        return R.layout.view_message_article_notification;
    }

    @Override
    public void inflateContentView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mIvImage = (ImageView) findViewById(R.id.iv_image);
        // The message body is widened to MATCH_PARENT once, at inflate time, so the card fills the
        // row instead of wrapping its content.
        ViewGroup.LayoutParams layoutParams = findViewById(R.id.message_item_body).getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        findViewById(R.id.message_item_body).setLayoutParams(layoutParams);
    }

    @Override
    public void bindContentView() {
        attachment = (NotificationArticleMsgAttachment) message.getAttachment();
        mTvTitle.setText(attachment.getTitle());
        // No placeholder or error image is set, so a missing image URL leaves the ImageView with
        // whatever Glide shows by default.
        Glide.with(context).load(attachment.getImageUrl()).into(mIvImage);
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }

    @Override
    protected int rightBackground() {
        return R.drawable.bg_message_item_right_selector_white;
    }

    @Override
    public void onItemClick() {
        // The bean carries only id, title and image. putExtra with an object compiles only because
        // ExpertLectureBean is Serializable or Parcelable.
        ExpertLectureBean expertLectureBean = new ExpertLectureBean();
        expertLectureBean.setId(attachment.getArticleId());
        expertLectureBean.setTitle(attachment.getTitle());
        expertLectureBean.setImage(attachment.getImageUrl());
        Intent intent = new Intent(context, ExpertLectureInfoActivity.class);
        // The activity must read the bean back under the same "data" key.
        intent.putExtra("data",expertLectureBean);
        context.startActivity(intent);
    }
}

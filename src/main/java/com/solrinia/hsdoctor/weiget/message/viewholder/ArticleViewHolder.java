/*
 * Renders an article attachment in the chat list as a title and a Glide-loaded image, and opens
 * the article screen on tap. bindContentView caches the message's attachment in a field.
 * onItemClick builds an ExpertLectureBean from that cached id, title and image, and passes it as
 * the "data" extra of an intent for ExpertLectureInfoActivity.
 */
package com.solrinia.hsdoctor.weiget.message.viewholder;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.activity.expertlecture.ExpertLectureInfoActivity;
import com.solrinia.hsdoctor.bean.ExpertLectureBean;
import com.solrinia.hsdoctor.weiget.message.attachment.ArticleMsgAttachment;

/**
 * @package com.solrinia.hsdoctor.weiget.message.viewholder
 * @description 文章消息 ViewHolder
 */
public class ArticleViewHolder extends MsgViewHolderBase {

    private TextView mTvTitle;
    private ImageView mIvImage;
    /**
     * Assigned in bindContentView and read in onItemClick, so a click relies on the row having
     * been bound first.
     */
    private ArticleMsgAttachment attachment;

    public ArticleViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public void inflateContentView() {
        mTvTitle = findViewById(R.id.tv_title);
        mIvImage = findViewById(R.id.iv_image);
    }

    @Override
    public void bindContentView() {
        // The cast succeeds only when the message's attachment is an ArticleMsgAttachment.
        attachment = (ArticleMsgAttachment) message.getAttachment();
        mTvTitle.setText(attachment.getTitle());
        Glide.with(context).load(attachment.getImageUrl())
                .into(mIvImage);
    }

    @Override
    public void onItemClick() {
        ExpertLectureBean expertLectureBean = new ExpertLectureBean();
        // Only id, title and image are set on the bean; any other fields of the bean stay at their
        // defaults.
        expertLectureBean.setId(attachment.getArticleId());
        expertLectureBean.setTitle(attachment.getTitle());
        expertLectureBean.setImage(attachment.getImageUrl());
        Intent intent = new Intent(context, ExpertLectureInfoActivity.class);
        intent.putExtra("data", expertLectureBean);
        context.startActivity(intent);
    }

    @Override
    public int getContentResId() {
        return R.layout.view_message_article;
    }

    @Override
    protected int rightBackground() {
        // Only the sent-side bubble is given the white selector; the received side keeps the base
        // class background.
        return R.drawable.bg_message_item_right_selector_white;
    }
}

/*
 * Shows saved favourites in a list whose row layout is chosen from each Collect's business type:
 * article, video message or image message. For each row, convert parses the stored JSON content
 * into the matching model, writes a source line with the save time and loads a thumbnail with
 * Glide. Row taps and menu taps both go to one OnItemClickListener, which gets the type picked
 * during binding and the Collect.
 */
package com.solrinia.hsdoctor.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.solrinia.hsdoctor.common.utils.Convert;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.bean.ExpertLectureBean;
import com.solrinia.hsdoctor.db.collect.Collect;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 收藏列表
 */
public class CollectListAdapter extends BaseMultiItemQuickAdapter<Collect, BaseViewHolder> {

    private OnItemClickListener onItemClickListener;
    public final static int TYPE_SEARCH = 4112;
    private Context mContext;
    /**
     * Formats save times as month-day plus 24-hour time with seconds, with no year; one instance
     * serves every row.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");

    public CollectListAdapter(Context context) {
        this.mContext = context;
        // Each business type's type value is used as the view type, so a Collect must report that
        // same value as its item type to get this layout.
        addItemType(Collect.BizType.ARTICLE.type, R.layout.item_collect_type_article);
        addItemType(Collect.BizType.MESSAGE_VIDEO.type, R.layout.item_collect_type_video);
        addItemType(Collect.BizType.MESSAGE_IMAGE.type, R.layout.item_collect_type_image);
    }


    /**
     * Clears every row by swapping in a new empty list.
     */
    public void setNewInstance() {

        List<Collect> list = new ArrayList<>();
        setNewInstance(list);
    }

    @Override
    protected void convert(BaseViewHolder helper, Collect item) {
        // Stays null when the view type matches none of the three branches, and that null is then
        // passed to the listener.
        Collect.BizType type = null;

        //文章
        if (helper.getItemViewType() == Collect.BizType.ARTICLE.type) {
            // An article's title and cover come from its ExpertLectureBean JSON, while the shown
            // time comes from the Collect itself.
            ExpertLectureBean article = Convert.fromJson(item.getContent(), ExpertLectureBean.class);
            helper.setText(R.id.tv_title, article.getTitle())
                    .setText(R.id.tv_from, String.format("来自专家讲糖 %s", sdf.format(item.getCreateDate())));

            Glide.with(mContext).load(article.getImage()).into((ImageView) helper.getView(R.id.iv_image));
            type = Collect.BizType.ARTICLE;
        } else if (helper.getItemViewType() == Collect.BizType.MESSAGE_VIDEO.type) {
            VideoAttachment attachment = Convert.fromJson(item.getContent(), VideoAttachment.class);
            // Video and image rows get no title, only the source line and thumbnail.
            helper.setText(R.id.tv_from, String.format("来自医生群 %s", sdf.format(item.getCreateDate())));

            Glide.with(mContext).load(attachment.getThumbUrl()).into((ImageView) helper.getView(R.id.iv_image));
            type = Collect.BizType.MESSAGE_VIDEO;
        } else if (helper.getItemViewType() == Collect.BizType.MESSAGE_IMAGE.type) {
            ImageAttachment attachment = Convert.fromJson(item.getContent(), ImageAttachment.class);
            helper.setText(R.id.tv_from, String.format("来自医生群 %s", sdf.format(item.getCreateDate())));

            Glide.with(mContext).load(attachment.getThumbUrl()).into((ImageView) helper.getView(R.id.iv_image));
            type = Collect.BizType.MESSAGE_IMAGE;
        }

        if (helper.getItemViewType() != TYPE_SEARCH) {
            // Copied into an effectively final local so the lambdas below can capture it.
            Collect.BizType finalType = type;
            helper.itemView.setOnClickListener(v -> {
                // The listener is read at tap time, so one set after binding still receives the
                // event; with none set, the tap does nothing.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(finalType, item);
                }
            });
            // Every layout that reaches this line needs an R.id.iv_menu view, and the callback
            // also receives that tapped view.
            helper.getView(R.id.iv_menu).setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemMenuClick(finalType, item, v);
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(Collect.BizType type, Collect item);
        void onItemMenuClick(Collect.BizType type, Collect item, View menuView);
    }
}

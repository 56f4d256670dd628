/*
 * Lists expert lecture articles beneath a search row, with one layout for the search row and one
 * for each article. setNewInstance seeds the list with a single search-type bean, so that row
 * comes first before any articles are added.
 */
package com.solrinia.hsdoctor.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.bean.ExpertLectureBean;

import java.util.ArrayList;
import java.util.List;

public class ExpertLectureAdapter extends BaseMultiItemQuickAdapter<ExpertLectureBean, BaseViewHolder> {

    public final static int TYPE_SEARCH = 1001;
    public final static int TYPE_ITEM = 1002;
    private Context mContext;

    public ExpertLectureAdapter(Context context) {
        this.mContext = context;
        addItemType(TYPE_SEARCH, R.layout.layout_search);
        addItemType(TYPE_ITEM, R.layout.item_expert_lecture);
    }


    public void setNewInstance() {

        List<ExpertLectureBean> list = new ArrayList<>();
        // Built from TYPE_SEARCH so this entry binds to the search layout.
        list.add(new ExpertLectureBean(TYPE_SEARCH));
        setNewInstance(list);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExpertLectureBean item) {
        //文章
        if (helper.getItemViewType() == TYPE_ITEM) {
            helper.setText(R.id.tv_title, item.getTitle())
                    .setText(R.id.tv_create_at, item.getPushtime());

            Glide.with(mContext).load(item.getImage()).into((ImageView) helper.getView(R.id.iv_image));

        }
    }
}

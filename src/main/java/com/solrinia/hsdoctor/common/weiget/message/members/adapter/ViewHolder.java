/*
 * Inflates a row and wraps it in a holder, or recovers the holder from a recycled row's tag.
 */
package com.solrinia.hsdoctor.common.weiget.message.members.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewHolder extends BaseViewHolder {
    public ViewHolder(Context context, View itemView, int layoutId, int pos) {
        mItemView = itemView;
        mContext = context;
        mLayoutId = layoutId;
        mPosition = pos;
        mViewArray = new SparseArray<>();
        // Storing the holder as the tag is what lets get recover it, with its cached child views,
        // from a recycled convertView.
        itemView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int pos) {
        if (convertView == null) {
            View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            ViewHolder holder = new ViewHolder(context, itemView, layoutId, pos);
            return holder;
        } else {
            // Only position and layout id are refreshed; the view cache stays valid because the
            // row came from the same layout.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.mLayoutId = layoutId;
            holder.mPosition = pos;
            return holder;
        }
    }
}

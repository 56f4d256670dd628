/*
 * Generic ListView adapter over entries that each report their own row type, sending section
 * entries and item entries to separate layouts and bind hooks supplied by subclasses. getView
 * obtains a holder through createViewHolder, which subclasses may override, then calls the
 * matching bind method; section rows are reported as pinned to PinnedSectionListView.
 */
package com.solrinia.hsdoctor.common.weiget.message.members.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solrinia.hsdoctor.common.weiget.message.members.PinnedSectionListView;

import java.util.List;

public abstract class BasePinnedAdapter<T extends BasePinned> extends BaseAdapter
        implements PinnedSectionListView.PinnedSectionListAdapter {

    protected Context mContext;
    protected List<T> mData;

    public BasePinnedAdapter(Context context, List<T> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return BasePinned.SECTION == viewType;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty rather than failing.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T data = getItem(position);
        int type = data.getType();
        ViewHolder holder;
        // Because getItemViewType returns this same type, the ListView only passes a convertView
        // inflated from the same layout, which ViewHolder.get relies on when reusing it.
        if (BasePinned.SECTION == type) {
            holder = createViewHolder(convertView, parent, getSectionLayoutId(), position);
            onBindSectionData(holder, data);
        } else {
            holder = createViewHolder(convertView, parent, getItemLayoutId(), position);
            onBindItemData(holder, data);
        }
        return holder.getConvertView();
    }

    @Override
    public int getItemViewType(int position) {
        T data = getItem(position);
        return data.getType();
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two type values, ITEM 0 and SECTION 1; entries must report one of these
        // since ListView requires types below this count.
        return 2;
    }

    protected abstract int getItemLayoutId();

    protected abstract int getSectionLayoutId();

    protected abstract void onBindSectionData(ViewHolder holder, T data);

    protected abstract void onBindItemData(ViewHolder holder, T data);

    protected ViewHolder createViewHolder(View convertView, ViewGroup parent, int layoutId, int position) {
        return ViewHolder.get(mContext, convertView, parent, layoutId, position);
    }
}

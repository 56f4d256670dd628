/*
 * Shows a list of items as rows of item_medicine, one per item, with the text taken from nameOf,
 * and leaves the name and the tap action to subclasses. setDatas replaces the list and redraws
 * every row. onBindViewHolder ties each row to the item at its position and passes that item to
 * onItemClick on a tap.
 */
package com.solrinia.hsdoctor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solrinia.hsdoctor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The lists of the dose record flow (categories, medicines): one row per name; a tap hands the
 * row's item to {@link #onItemClick}.
 */
public abstract class MedicineNameAdapter<T> extends RecyclerView.Adapter<MedicineNameAdapter.ViewHolder> {

    private List<T> datas = new ArrayList<>();

    public void setDatas(List<T> datas) {
        // A null list becomes an empty one, so getItemCount and onBindViewHolder never see null.
        // The given list is kept as is, so later changes to it show only after another notify.
        this.datas = datas == null ? new ArrayList<>() : datas;
        notifyDataSetChanged();
    }

    protected abstract String nameOf(T item);

    protected abstract void onItemClick(T item);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_medicine, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        T itemData = datas.get(position);
        holder.mTvName.setText(nameOf(itemData));
        // The lambda captures this position's item and replaces any earlier listener, so a
        // recycled row never taps through to its old item.
        holder.itemView.setOnClickListener(view -> onItemClick(itemData));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvName;

        public ViewHolder(View view) {
            super(view);
            mTvName = view.findViewById(R.id.tv_name);
        }
    }
}

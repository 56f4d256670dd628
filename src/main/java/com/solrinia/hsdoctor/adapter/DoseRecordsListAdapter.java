/*
 * Lists medicine records as single text rows showing category and medicine name, and hands a
 * tapped row's record to an optional listener. setDatas swaps in the whole list and redraws
 * everything.
 */
package com.solrinia.hsdoctor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.bean.MedicineRecordBean;

import java.util.ArrayList;
import java.util.List;

public class DoseRecordsListAdapter extends RecyclerView.Adapter<DoseRecordsListAdapter.ViewHolder> {

    private List<MedicineRecordBean> datas = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public DoseRecordsListAdapter() {
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to it need another
     * setDatas or notify call; a null list would make getItemCount throw.
     */
    public void setDatas(List<MedicineRecordBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dose_records, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MedicineRecordBean itemData = datas.get(position);

        // Category and name are joined by one space, e.g. "Insulin" and "Glargine" give "Insulin
        // Glargine".
        holder.mTvContent.setText(itemData.getCateName() + " " + itemData.getMedicineName());
        // Binding replaces any earlier listener on a recycled row, so a tap always carries the
        // record last bound there.
        holder.itemView.setOnClickListener(view -> {
            if (onItemClickListener !=null) {
                onItemClickListener.onItemClick(itemData);
            }
        });

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvContent;

        public ViewHolder(View view) {
            super(view);
            mTvContent = view.findViewById(R.id.tv_content);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(MedicineRecordBean itemData);
    }
}

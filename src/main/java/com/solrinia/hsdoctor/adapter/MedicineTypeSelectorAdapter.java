/*
 * Shows medicine categories by name and passes the tapped MedicineType on to the listener set
 * through setOnItemClickListener.
 */
package com.solrinia.hsdoctor.adapter;

import com.solrinia.hsdoctor.bean.MedicineType;

/**
 * 药物分类列表.
 */
public class MedicineTypeSelectorAdapter extends MedicineNameAdapter<MedicineType> {

    private OnItemClickListener onItemClickListener;

    @Override
    protected String nameOf(MedicineType medicineType) {
        return medicineType.getName();
    }

    @Override
    protected void onItemClick(MedicineType medicineType) {
        // With no listener set, a tap does nothing; each tap goes to whichever listener is current
        // at that moment.
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(medicineType);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(MedicineType medicineType);
    }
}

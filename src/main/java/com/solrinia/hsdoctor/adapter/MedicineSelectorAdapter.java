/*
 * Shows medicines by name and passes the tapped MedicineBean on to the listener set through
 * setOnItemClickListener.
 */
package com.solrinia.hsdoctor.adapter;

import com.solrinia.hsdoctor.bean.MedicineBean;

/**
 * 药物列表.
 */
public class MedicineSelectorAdapter extends MedicineNameAdapter<MedicineBean> {

    private OnItemClickListener onItemClickListener;

    @Override
    protected String nameOf(MedicineBean medicineBean) {
        return medicineBean.getName();
    }

    @Override
    protected void onItemClick(MedicineBean medicineBean) {
        // With no listener set, a tap does nothing; each tap goes to whichever listener is current
        // at that moment.
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(medicineBean);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(MedicineBean medicineBean);
    }
}

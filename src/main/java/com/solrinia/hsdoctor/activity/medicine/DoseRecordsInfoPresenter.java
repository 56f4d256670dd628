/*
 * Presenter for the dose detail screen. Its save does nothing, because the activity posts the
 * record itself.
 */
package com.solrinia.hsdoctor.activity.medicine;

import com.jy.baselibrary.base.BasePresenter;
import com.solrinia.hsdoctor.bean.MedicineRecordBean;

/**
 * <p>Describe：用药详情界面Presenter
 */
public class DoseRecordsInfoPresenter extends BasePresenter<DoseRecordsInfoContract.View> implements DoseRecordsInfoContract.Presenter {

    @Override
    public void save(MedicineRecordBean medicineRecordBean) {
        // 保存请求由界面直接发起
    }
}

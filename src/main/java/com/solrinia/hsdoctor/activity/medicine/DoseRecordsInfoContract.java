/*
 * Contract for the dose detail screen: the view reports a finished save and the presenter accepts
 * a record to save.
 */
package com.solrinia.hsdoctor.activity.medicine;

import com.jy.baselibrary.base.BaseView;
import com.solrinia.hsdoctor.bean.MedicineRecordBean;

/**
 * <p>Describe：用药详情界面契约接口
 */
public class DoseRecordsInfoContract {

    public interface View extends BaseView {
        void saveSuccessful();
    }

    public interface Presenter {
        void save(MedicineRecordBean medicineRecordBean);
    }

}

/*
 * MVP contract for the health info screen: the presenter fetches medication dose records by user
 * id and the view displays the returned list.
 */
package com.solrinia.hsdoctor.fragment.userinfo;

import com.jy.baselibrary.base.BaseView;
import com.solrinia.hsdoctor.bean.MedicineRecordBean;

import java.util.List;

public class HealthInfoContract {

    public interface View extends BaseView {
        void showDoseRecords(List<MedicineRecordBean> dataList);
    }

    public interface Presenter {
        void getDoseRecords(String userId);
    }
}

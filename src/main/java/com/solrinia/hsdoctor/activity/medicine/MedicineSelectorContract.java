/*
 * Contract for the medicine list screen: the view receives medicines, and the presenter would load
 * them by category id.
 */
package com.solrinia.hsdoctor.activity.medicine;

import com.jy.baselibrary.base.BaseView;
import com.solrinia.hsdoctor.bean.MedicineBean;

import java.util.List;

/**
 * <p>Describe：选择药物界面契约接口
 */
public class MedicineSelectorContract {

    public interface View extends BaseView {
        void showMedicineList(List<MedicineBean> medicineBeans);
    }

    public interface Presenter {
        void getMedicine(String cateId);
    }

}

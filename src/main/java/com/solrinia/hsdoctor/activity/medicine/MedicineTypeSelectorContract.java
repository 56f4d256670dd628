/*
 * Contract for the category screen: the view receives the loaded categories, and the presenter
 * would request them.
 */
package com.solrinia.hsdoctor.activity.medicine;

import com.jy.baselibrary.base.BaseView;
import com.solrinia.hsdoctor.bean.MedicineCategories;

/**
 * <p>Describe：选择药物分类
 */
public class MedicineTypeSelectorContract {

    public interface View extends BaseView {
        void showMedicineCategoreise(MedicineCategories medicineCategories);
    }

    public interface Presenter {
        void getMedicineCategories();
    }

}

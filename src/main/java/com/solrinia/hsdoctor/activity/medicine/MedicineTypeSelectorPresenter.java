/*
 * Presenter for the category screen whose getMedicineCategories is empty, because the activity
 * fetches them itself.
 */
package com.solrinia.hsdoctor.activity.medicine;

import com.jy.baselibrary.base.BasePresenter;

/**
 * <p>Describe：选择药物分类
 */
public class MedicineTypeSelectorPresenter extends BasePresenter<MedicineTypeSelectorContract.View> implements MedicineTypeSelectorContract.Presenter {

    @Override
    public void getMedicineCategories() {
        // 药物分类请求由界面直接发起
    }
}

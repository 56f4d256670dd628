/*
 * Presenter for the medicine list whose getMedicine is empty, because the activity requests the
 * list itself.
 */
package com.solrinia.hsdoctor.activity.medicine;

import com.jy.baselibrary.base.BasePresenter;

/**
 * <p>Describe：选择药物界面Presenter
 */
public class MedicineSelectorPresenter extends BasePresenter<MedicineSelectorContract.View> implements MedicineSelectorContract.Presenter {

    @Override
    public void getMedicine(String cateId) {
        // 药物列表请求由界面直接发起
    }
}

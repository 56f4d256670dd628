/*
 * Presenter for the expert lecture contract; the fragment loads its data through the API itself.
 */
package com.solrinia.hsdoctor.fragment.message;

import com.jy.baselibrary.base.BasePresenter;

public class ExpertLecturePresenter extends BasePresenter<ExpertLectureContract.View>
        implements ExpertLectureContract.Presenter {
    @Override
    public void getDatas(String lastId) {

    }
}

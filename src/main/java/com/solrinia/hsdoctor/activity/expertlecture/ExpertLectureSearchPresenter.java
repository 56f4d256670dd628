/*
 * Presenter for the search contract, extending BasePresenter typed to the search View and
 * implementing search by last id and content.
 */
package com.solrinia.hsdoctor.activity.expertlecture;

import com.jy.baselibrary.base.BasePresenter;

public class ExpertLectureSearchPresenter extends BasePresenter<ExpertLectureSearchContract.View>
        implements ExpertLectureSearchContract.Presenter{
    @Override
    public void search(String lastId, String content) {
    }
}

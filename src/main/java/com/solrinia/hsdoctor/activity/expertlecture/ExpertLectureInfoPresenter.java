/*
 * Presenter for the article detail contract, extending BasePresenter typed to its View and
 * implementing read.
 */
package com.solrinia.hsdoctor.activity.expertlecture;

import com.jy.baselibrary.base.BasePresenter;

public class ExpertLectureInfoPresenter extends BasePresenter<ExpertLectureInfoContract.View> implements ExpertLectureInfoContract.Presenter {

    @Override
    public void read(String inArticleId, String inArticleType) {
    }
}

/*
 * Contract: an empty View and a Presenter declaring read by article id and article type.
 */
package com.solrinia.hsdoctor.activity.expertlecture;

import com.jy.baselibrary.base.BaseView;

public class ExpertLectureInfoContract {
    public interface View extends BaseView {
    }

    public interface Presenter  {
        void read(String inArticleId, String inArticleType);
    }
}

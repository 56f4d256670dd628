/*
 * Search contract: the View receives one result page through showData, and the Presenter declares
 * search by last-seen id and keyword.
 */
package com.solrinia.hsdoctor.activity.expertlecture;

import com.jy.baselibrary.base.BaseView;
import com.solrinia.hsdoctor.bean.ExpertLectureListBean;

public class ExpertLectureSearchContract {
    public interface View extends BaseView {
        void showData(ExpertLectureListBean expertLectureListBean);
    }

    public interface Presenter {
        void search(String lastId, String content);
    }
}

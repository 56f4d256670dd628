/*
 * Contract pairing a view that receives pages of expert lecture items with a presenter that
 * requests the page after a given id.
 */
package com.solrinia.hsdoctor.fragment.message;

import com.jy.baselibrary.base.BaseView;
import com.solrinia.hsdoctor.bean.ExpertLectureBean;

import java.util.List;

public class ExpertLectureContract {

    public interface View extends BaseView {
        void showDatas(List<ExpertLectureBean> expertLectureBeans);
    }

    public interface Presenter {
        void getDatas(String lastId);
    }
}

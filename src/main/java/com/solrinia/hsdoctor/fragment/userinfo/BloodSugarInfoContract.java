/*
 * Pairs blood sugar view callbacks with presenter requests. Data is fetched by a period type and
 * user id. Doctor comments are saved against a share id and read back by comment id or share id.
 * The view receives the raw list response, the new comment id or a failure, and a single comment
 * to display.
 */
package com.solrinia.hsdoctor.fragment.userinfo;

import com.jy.baselibrary.base.BaseView;
import com.jy.baselibrary.http.BaseResponse;
import com.jy.baselibrary.http.CRMBaseResponseList;
import com.solrinia.hsdoctor.bean.BloodSugarBean;
import com.solrinia.hsdoctor.bean.BloodSugarCommentInfo;

public class BloodSugarInfoContract {

    public interface View extends BaseView {
        void showBloodSugarData(String type, BaseResponse<CRMBaseResponseList<BloodSugarBean>> response);

        void onCommentSaveSuccessful(String commentId);

        void onCommentSaveFail();

        void showComment(BloodSugarCommentInfo commentInfo);
    }

    public interface Presenter {
        void getBloodSugarData(String type, String userId);

        void saveComment(String content, String userId, String doctorId, String shareId);

        void getComment(String commentId);

        void getShare(String shareId);
    }
}

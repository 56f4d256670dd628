/*
 * Declares the view callback that receives a share id and a presenter call that asks for one.
 */
package com.solrinia.hsdoctor.activity.userinfo;

import com.jy.baselibrary.base.BaseView;

public class BloodSugarInfoContract {
    public interface View extends BaseView{

        void resultShare(String share_id);
    }

    public interface Presenter{

        void getShareId(String userId,String doctorId);
    }
}

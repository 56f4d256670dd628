/*
 * Declares the profile view's update-done callback and a presenter method that takes the changed
 * fields as a string map.
 */
package com.solrinia.hsdoctor.activity.userinfo;

import com.jy.baselibrary.base.BaseView;

import java.util.Map;

public class UserInfoContract {
    interface View extends BaseView {
        void updateSuccess();
    }

    interface Presenter {
        void updateUserInfo(Map<String, String> params);
    }
}

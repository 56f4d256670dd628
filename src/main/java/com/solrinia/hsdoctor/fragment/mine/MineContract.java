/*
 * Contract for the profile page. The presenter fetches user info, fetches the sign-in list and
 * performs a sign-in, and the view shows each result or a user info error.
 */
package com.solrinia.hsdoctor.fragment.mine;

import com.jy.baselibrary.base.BaseView;
import com.solrinia.hsdoctor.bean.UserInfo;
import com.solrinia.hsdoctor.common.module.signin.SignInList;

public class MineContract {

    interface View extends BaseView {

        void showSignInList(SignInList signInList);

        void getUserInfoError(String msg);

        void signInSuccess(SignInList signInList);

        void showUserInfo(UserInfo userInfo);
    }

    interface Presenter {
        void getUserInfo();
        void getSignList();
        void signIn();
    }
}

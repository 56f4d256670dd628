/*
 * App-specific version of the library's customer service screen: it supplies the current user's
 * phone number and makes the left button open the Flutter route "shop:questionList" with no
 * parameters.
 */
package com.solrinia.hsdoctor.fragment.main;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.solrinia.hsdoctor.flutter.PageRouter;
import com.solrinia.hsdoctor.manager.UserManager;

public class CustomServiceFragment extends com.jy.customservice.CustomServiceFragment {

    public static Fragment newInstance() {
        return new CustomServiceFragment();
    }

    @Override
    public String getPhone() {
        return UserManager.getInstance().getUserInfo().getPhone();
    }

    @Override
    public void onLeftClick(View v) {
        PageRouter.open(getContext(),"shop:questionList", null);
    }
}

/*
 * Pairs the settings view's updateSuccess callback with the presenter's updateUserInfo, both
 * carrying the sendToServer flag.
 */
package com.solrinia.hsdoctor.activity.settings;

import com.jy.baselibrary.base.BaseView;

public class SettingsContract {

    interface View extends BaseView {
        void updateSuccess(boolean sendToServer);
    }

    interface Presenter {
        void updateUserInfo(boolean sendToServer);
    }

}

/*
 * Declares the splash screen's MVP pair: the view receives the basic system config or an error,
 * and the presenter fetches the config.
 */
package com.solrinia.hsdoctor.activity.splash;

import com.jy.baselibrary.base.BaseView;
import com.solrinia.hsdoctor.bean.SystemConfigBean;

public class SplashContract {

    interface View extends BaseView {

        void systemConfig(SystemConfigBean.Basic bean);

        void onError();
    }

    interface Presenter {

        void getSystemConfig();
    }

}

/*
 * Holds the customer-service MVP view, notified on login success, and the presenter interface.
 */
package com.jy.customservice.mvp;

import com.jy.baselibrary.base.BaseView;

public class CustomServiceContract {
    public interface View extends BaseView {
        void loginSuccess();
    }
    
    interface Presenter {
        void connection(String data);
    }
}

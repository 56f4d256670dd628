package com.solrinia.hsdoctor.activity.message;

import com.jy.baselibrary.base.BaseView;

/**
 * Holds the chat screen's Presenter and View interfaces. The View adds nothing beyond BaseView.
 */
public class ChatContract {


    public interface Presenter {

        /**
         * 添加操作日志
         * @param userId
         * @param targetId
         * @param event
         * @param type
         */
        void addInteractionLog(String userId, String targetId, String event, int type);
    }
    public interface View extends BaseView {
    }
}

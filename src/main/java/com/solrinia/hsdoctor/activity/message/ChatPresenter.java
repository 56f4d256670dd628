/*
 * Binds the chat view type to the base presenter and supplies the interaction-log operation the
 * chat contract declares.
 */
package com.solrinia.hsdoctor.activity.message;

import com.jy.baselibrary.base.BasePresenter;

public class ChatPresenter extends BasePresenter<ChatContract.View> implements ChatContract.Presenter{

    @Override
    public void addInteractionLog(String userId, String targetId, String event, int type) {

    }
}

/*
 * Opens the blood-sugar info screen in share mode, passing the current session type and a group id
 * so that screen knows which conversation the result belongs to.
 */
package com.solrinia.hsdoctor.weiget.message.actions;

import android.app.Activity;
import android.content.Intent;

import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.activity.message.KtSingleChatActivity;
import com.solrinia.hsdoctor.activity.userinfo.BloodSugarInfoActivity;

public class MyBloodSugarAction extends BaseAction {

    public MyBloodSugarAction() {
        super(R.mipmap.ic_blood_sugar2, R.string.my_blood_sugar);
    }

    @Override
    public void onClick() {
        Intent intent = new Intent(getContainer().activity, BloodSugarInfoActivity.class);
        intent.putExtra("from", "share");
        String sessionType =  getContainer().sessionType.name();
        intent.putExtra("session_type",sessionType);
        // Team sessions use the session account as group id. Otherwise the id is read from a
        // KtSingleChatActivity's extension, where a missing value becomes the string "null"
        // through concatenation, and any other activity gets an empty string.
        if ("Team".equals(sessionType)){
            intent.putExtra("group_id",getContainer().account);
        }else {
            Activity activity = getContainer().activity;
            intent.putExtra("group_id",activity instanceof KtSingleChatActivity ?((KtSingleChatActivity)activity).getExtension().get("group_id")+"":"");
        }
        // 8196 is the request code under which the result returns to the chat activity.
        getContainer().activity.startActivityForResult(intent, 8196);
    }
}

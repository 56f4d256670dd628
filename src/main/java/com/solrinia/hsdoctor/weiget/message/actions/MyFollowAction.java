/*
 * Input-panel action with the follow icon and label that, on click, starts KtCollectListActivity
 * from the chat activity, with no extras and no result expected.
 */
package com.solrinia.hsdoctor.weiget.message.actions;

import android.content.Intent;

import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.activity.collect.KtCollectListActivity;

public class MyFollowAction extends BaseAction {

    public MyFollowAction() {
        super(R.mipmap.ic_follow, R.string.txt_my_follow);
    }

    @Override
    public void onClick() {
        Intent intent = new Intent(getContainer().activity, KtCollectListActivity.class);
        getContainer().activity.startActivity(intent);
    }
}

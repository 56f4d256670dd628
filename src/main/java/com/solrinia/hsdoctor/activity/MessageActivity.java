/*
 * Opens a message thread page. startMessage puts the group id and external message id under
 * "group_id" and "ext_msg_id", and onCreate reads them back under the same keys to build a
 * MessageFragment, so either may arrive as null.
 */
package com.solrinia.hsdoctor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solrinia.hsdoctor.g.MessageFragment;

public class MessageActivity extends BaseActivity {

    /**
     * Uses plain startActivity, so any Context works and no result is returned.
     */
    public static void startMessage(Context context, String groupId, String msgId) {
        Intent intent = new Intent(context, MessageActivity.class);
        intent.putExtra("group_id", groupId);
        intent.putExtra("ext_msg_id", msgId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        String groupId = intent.getStringExtra("group_id");
        String extMsgId = intent.getStringExtra("ext_msg_id");

        MessageFragment fragment = MessageFragment.newInstance(groupId, extMsgId);
        getFragmentSwitcher().show(fragment);
    }

}

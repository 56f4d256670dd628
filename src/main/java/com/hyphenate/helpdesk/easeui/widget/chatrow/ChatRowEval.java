/*
 * Chat row that adds no layout, views or click handling of its own: every ChatRow hook it
 * overrides has an empty body.
 */
package com.hyphenate.helpdesk.easeui.widget.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;

import com.hyphenate.chat.Message;

public class ChatRowEval extends ChatRow{
	
	
	public ChatRowEval(Context context, Message message, int position, BaseAdapter adapter) {
		super(context, message, position, adapter);
	}

	@Override
	protected void onFindViewById() {
	}
	
	@Override
	protected void onInflatView() {
	}
	
	@Override
	protected void onUpdateView() {

	}

	@Override
	protected void onSetUpView() {
	}

	@Override
	protected void onBubbleClick() {
	}
}

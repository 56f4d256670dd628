/*
 * Left-side text message cell that only picks its two layouts, the shared left base layout and the
 * left text content layout. All other behavior comes from ChatTextBaseCell.
 */
package com.solrinia.mata.view.chat;

import android.content.Context;
import android.util.AttributeSet;

import com.solrinia.hsdoctor.R;

public class ChatLeftTextMessageCellX extends ChatTextBaseCell {

	public ChatLeftTextMessageCellX(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ChatLeftTextMessageCellX(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChatLeftTextMessageCellX(Context context) {
		super(context);
	}

	@Override
	protected int getLeftLayoutResId() {
		return R.layout.chat_left_base_cell_x;
	}

	@Override
	protected int getContentLayoutResId() {
		return R.layout.chat_left_text_message_cell_x;
	}
}

/*
 * Left-side chat cell that shows a welcome text built from a string resource and the message
 * content. It fills the ChatLeftBaseCell hooks: bubble visibility, left layout, content layout and
 * view binding. setMessage depends on bindViews having found the welcome TextView.
 */
package com.solrinia.mata.view.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.util.CollectionUtils;
import com.bravadex.zimsdk.model.ZIMMessage;

public class ChatLeftDoctorWelCell extends ChatLeftBaseCell {
	
	private TextView welcomeText;

	public ChatLeftDoctorWelCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ChatLeftDoctorWelCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChatLeftDoctorWelCell(Context context) {
		super(context);
	}


	@Override
	protected boolean isBubbleVisible() {
		return true;
	}

	@Override
	protected int getLeftLayoutResId() {
		return R.layout.chat_left_base_cell_x;
	}

	@Override
	protected int getContentLayoutResId() {
		return R.layout.chat_left_doctor_welcome_cell;
	}
	
	@Override
	protected void bindViews() {
		super.bindViews();
		
		// Must find the TextView, or setMessage fails with a null welcomeText.
		welcomeText = (TextView) findViewById(R.id.chat_text_message);
	}
	
	@Override
	public void setMessage(ZIMMessage message) {
		super.setMessage(message);
		
		String content = message.getContent();
		String welText = CollectionUtils.getString(R.string.welcome_group_x);
		// The message content is the only argument passed to the resource string as a format.
		welcomeText.setText(String.format(welText, content));
	}

	@Override
	public void release() {
		
	}
	

}

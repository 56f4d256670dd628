/*
 * Edit text that inserts "@name" mentions of session members as spans through the MentionEditText
 * base, tagging each span with the member's user id.
 */
package com.solrinia.mata.view.chat;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.solrinia.hsdoctor.entity.SessionMember;

public class ChatCloudEditTextImpl extends MentionEditText {

	private final String mentionSymbol = "@";

	public ChatCloudEditTextImpl(Context context) {
		super(context);
	}

	public ChatCloudEditTextImpl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChatCloudEditTextImpl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void reset() {
		super.reset();
	}

	public void insertMention(SessionMember member) {
		removeTrailingSymbol();
		String name = buildMentionText(member);
		// The check runs on the plain text, so an "@Ann" typed by hand also blocks the insert. The
		// trailing "@" has already been removed at this point.
		if (getText().toString().contains(name))
			return;
		super.insertMentionSpan(name, member.getUserId());
		append(" ");
	}

	public void setSpannableString(Editable editable) {
		SpannableString spannableString = new SpannableString(editable);
		setText(spannableString);
		// Puts the cursor after the last character of the new text.
		setSelection(spannableString.length());
	}

	private String buildMentionText(SessionMember member) {
		return mentionSymbol + member.getName();
	}
	
	protected void removeTrailingSymbol() {
		Editable editable = getText();
		// The isEmpty guard keeps charAt from being called with index -1 on empty text.
		if (!TextUtils.isEmpty(editable) && mentionSymbol.charAt(0) == editable.charAt(editable.length() - 1)) {
			int length = editable.length();
			editable.delete(length - 1, length);
		}
	}
}

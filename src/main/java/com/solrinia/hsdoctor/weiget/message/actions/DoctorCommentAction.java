/*
 * Input-panel action that uses the blood-sugar icon and label resources; on click it shows a short
 * toast and sends a custom message in the current session carrying a DoctorCommentMsgAttachment
 * built with no arguments.
 */
package com.solrinia.hsdoctor.weiget.message.actions;

import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.tamsiree.rxkit.view.RxToast;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.weiget.message.attachment.DoctorCommentMsgAttachment;

public class DoctorCommentAction extends BaseAction {

    public DoctorCommentAction() {
        super(R.mipmap.ic_blood_sugar2, R.string.my_blood_sugar);
    }

    @Override
    public void onClick() {
        RxToast.showToastShort("我的血糖");
        sendMessage(MessageBuilder.createCustomMessage(getAccount(), getSessionType(), new DoctorCommentMsgAttachment()));
    }
}

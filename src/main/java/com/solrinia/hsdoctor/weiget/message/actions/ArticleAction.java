/*
 * Input-panel action shown with the article label that, when clicked, sends a custom message in
 * the current session carrying an ArticleMsgAttachment built with its no-argument constructor.
 */
package com.solrinia.hsdoctor.weiget.message.actions;

import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.weiget.message.attachment.ArticleMsgAttachment;

public class ArticleAction extends BaseAction {

    public ArticleAction() {
        super(R.mipmap.ic_blood_sugar2, R.string.txt_article);
    }

    @Override
    public void onClick() {
        sendMessage(MessageBuilder.createCustomMessage(getAccount(), getSessionType(), new ArticleMsgAttachment()));
    }
}

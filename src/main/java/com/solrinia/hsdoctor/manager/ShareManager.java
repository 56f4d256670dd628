/*
 * Shares an article into the app's own IM chats or to WeChat. The chat and WeChat paths act only
 * on an ARTICLE Collect whose content is the article as JSON; the ExpertLectureBean overloads
 * build that Collect from the bean. For chats, a selector dialog picks a group or contact, the
 * article becomes a custom IM message, and it is sent through an open chat screen or directly
 * through the IM service. For WeChat, a link to the article is sent as a webpage message to a chat
 * or the timeline. init(Context) must precede the first getInstance, since the constructor needs
 * that context.
 */
package com.solrinia.hsdoctor.manager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jy.baselibrary.ActivityManager;
import com.solrinia.hsdoctor.common.utils.Convert;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.tamsiree.rxkit.view.RxToast;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.solrinia.hsdoctor.Constants;
import com.solrinia.hsdoctor.activity.message.BaseChatActivity;
import com.solrinia.hsdoctor.bean.ExpertLectureBean;
import com.solrinia.hsdoctor.bean.SingleChatContact;
import com.solrinia.hsdoctor.common.bean.group.GroupInfo;
import com.solrinia.hsdoctor.db.collect.Collect;
import com.solrinia.hsdoctor.weiget.dialog.ChatSelectorDialog;
import com.solrinia.hsdoctor.weiget.message.attachment.ArticleMsgAttachment;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

public class ShareManager {

    private IWXAPI api;

    private static ShareManager instance;

    /**
     * Static so that init can set it before any instance exists; the constructor reads it and
     * throws without it.
     */
    private static Context mContext;

    /**
     * Created lazily with double-checked locking; the first call runs the constructor, which
     * throws a RuntimeException if init has not stored a context yet.
     */
    public static ShareManager getInstance() {
        if (instance == null) {
            synchronized (ShareManager.class) {
                if (instance == null) {
                    instance = new ShareManager();
                }
            }
        }
        return instance;
    }

    public static void init(Context context) {
        mContext = context;
    }

    /**
     * Builds the WeChat API object, registers the app id, and registers a receiver for WeChat's
     * refresh broadcast on the stored context.
     */
    private ShareManager() {
        if (mContext == null) {
            throw new RuntimeException("请先调用ShareManager#init(Context)方法！！！");
        }
        api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        // WeChat's broadcast comes from another app, so the receiver is exported.
        ContextCompat.registerReceiver(mContext, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each refresh broadcast from WeChat repeats the app-id registration made in the
                // constructor.
                api.registerApp("YOUR_WECHAT_APP_ID");
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"), ContextCompat.RECEIVER_EXPORTED);
    }

    public void share2Group(Activity activity, Collect collect) {
    }

    /**
     * Wraps the bean as an ARTICLE Collect holding the bean's JSON, so the chat path can read its
     * "title", "image" and "id" fields.
     */
    public void share2Chat(Activity activity, ExpertLectureBean contentBean, final String sessionType) {
        Collect collect = new Collect();
        collect.setBizType(Collect.BizType.ARTICLE.type);
        collect.setContent(Convert.toJson(contentBean));
        share2Chat(activity, collect, sessionType);
    }

    /**
     * 分享到单聊/群聊
     *
     * @param activity    当前页面
     * @param collect     分享的内容
     * @param sessionType 会话类型
     */
    public void share2Chat(Activity activity, final Collect collect, final String sessionType) {
        final ChatSelectorDialog dialog = new ChatSelectorDialog(activity, sessionType);
        // Whichever target the user picks, the dialog is dismissed first; a group share is
        // addressed to the team id, a single share to the contact id.
        dialog.setOnChatSelectorListener(new ChatSelectorDialog.OnChatSelectorListener() {
            @Override
            public void share2GroupChat(GroupInfo info) {
                dialog.dismiss();
                sendMessage(info.getTid(), collect, sessionType, null);
            }

            @Override
            public void share2SingleChat(SingleChatContact contact) {
                dialog.dismiss();
                sendMessage(contact.getContactId(), collect, sessionType, contact.getExtension());
            }
        });
        dialog.show();
    }

    /**
     * 发送消息
     *
     * @param targetId      发消息目标
     * @param collect       分享的内容
     * @param sessionType   会话类型，"Team" 或 "P2P"
     * @param extensionType 扩展信息
     */
    private void sendMessage(String targetId, Collect collect, String sessionType, Map<String, Object> extensionType) {
        // Only an ARTICLE Collect with a session type of exactly "Team" or "P2P" is sent; anything
        // else returns without sending and without a toast.
        if (collect.getBizType() == Collect.BizType.ARTICLE.type
                && ("Team".equals(sessionType) || "P2P".equals(sessionType))) {
            // The content's "image" and "id" values are copied under "imageUrl" and "articleId"
            // for the attachment, and the original keys stay; for example
            // {"id":"42","title":"T","image":"u"} also gains "imageUrl":"u" and "articleId":"42".
            JSONObject jsonObject = JSON.parseObject(collect.getContent());
            jsonObject.put("title", jsonObject.getString("title"));
            jsonObject.put("imageUrl", jsonObject.getString("image"));
            jsonObject.put("articleId", jsonObject.getString("id"));
            ArticleMsgAttachment articleMsgAttachment = new ArticleMsgAttachment(jsonObject);
            // The check above limits sessionType to "Team" or "P2P", and "Team".endsWith is true
            // only for "Team", so a group share gets a team session and the other case a P2P one.
            final IMMessage message = MessageBuilder.createCustomMessage(targetId,
                    "Team".endsWith(sessionType) ? SessionTypeEnum.Team : SessionTypeEnum.P2P, articleMsgAttachment);
            if (!"Team".equals(sessionType)) {
                // For single chats, the remote extension of a recent message in this conversation
                // is copied onto the new one before sending; at most two messages are fetched and
                // the first is used. A chat with no messages yet gets the message without one.
                NIMClient.getService(MsgService.class).queryMessageList(targetId, SessionTypeEnum.P2P, 0,
                        2).setCallback(new RequestCallback<List<IMMessage>>() {
                    @Override
                    public void onSuccess(List<IMMessage> param) {
                        if (!param.isEmpty()) {
                            int index = param.size();
                            message.setRemoteExtension(param.get(0).getRemoteExtension());
                        }
                        sendMessage(sessionType, message);
                    }

                    @Override
                    public void onFailed(int code) {
                        // When the history query fails, the message is not sent at all; the user
                        // only sees the failure toast.
                        RxToast.showToastShort("分享失败");
                    }

                    @Override
                    public void onException(Throwable exception) {
                        RxToast.showToastShort("分享失败");
                    }
                });
            } else {
                sendMessage(sessionType, message);
            }
        }
    }

    /**
     * Looks for a group or single chat screen among the tracked activities by class name; if one
     * is found, that screen sends the message and no toast is shown here. Otherwise the IM service
     * sends it directly and a toast reports the outcome.
     */
    private void sendMessage(String sessionType, IMMessage message) {
        String className = "Team".equals(sessionType) ? "KtGroupChatActivity" : "KtSingleChatActivity";
        BaseChatActivity activity = (BaseChatActivity) ActivityManager.getInstance().findActivityByName(className);
        if (activity != null) {
            activity.sendMessage(message);
        } else {
            // 发消息
            NIMClient.getService(MsgService.class).sendMessage(message, false)
                    .setCallback(new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            RxToast.showToastShort("分享成功");
                        }

                        @Override
                        public void onFailed(int i) {
                            RxToast.showToastShort("分享失败");
                        }

                        @Override
                        public void onException(Throwable throwable) {
                            RxToast.showToastShort("分享失败");
                        }
                    });
        }
    }

    /**
     * Same ARTICLE wrapping as the chat overload, so the WeChat path can read the bean's "id" and
     * "title".
     */
    public void share2Wechat(Activity activity, ExpertLectureBean contentBean) {
        Collect collect = new Collect();
        collect.setBizType(Collect.BizType.ARTICLE.type);
        collect.setContent(Convert.toJson(contentBean));
        share2Wechat(activity, collect);
    }


    /**
     * The link is Constants.TWEDIT_CONTENT formatted with the article id, the title comes from the
     * JSON, the description is a single space and no thumbnail is attached; WXSceneSession sends
     * it to a WeChat chat. Collects of other types are ignored.
     */
    public void share2Wechat(Activity activity, Collect collect) {
        if (collect.getBizType() == Collect.BizType.ARTICLE.type) {
            JSONObject jsonObject = JSON.parseObject(collect.getContent());
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = String.format(Constants.TWEDIT_CONTENT, jsonObject.getString("id"));
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = jsonObject.getString("title");
            msg.description = " ";
            msg.thumbData = null;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        }
    }

    public void share2WechatCircle(Activity activity, ExpertLectureBean contentBean) {
        Collect collect = new Collect();
        collect.setBizType(Collect.BizType.ARTICLE.type);
        collect.setContent(Convert.toJson(contentBean));
        share2WechatCircle(activity, collect);
    }

    /**
     * Identical to share2Wechat except for the scene: WXSceneTimeline posts to WeChat's timeline
     * instead of a chat.
     */
    public void share2WechatCircle(Activity activity, Collect collect) {
        if (collect.getBizType() == Collect.BizType.ARTICLE.type) {
            JSONObject jsonObject = JSON.parseObject(collect.getContent());
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = String.format(Constants.TWEDIT_CONTENT, jsonObject.getString("id"));
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = jsonObject.getString("title");
            msg.description = " ";
            msg.thumbData = null;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            api.sendReq(req);
        }
    }

    /**
     * Encodes the bitmap as PNG, which is lossless, so the quality of 100 has no effect. When
     * needRecycle is true, the bitmap is recycled only after compress has read it. A failure while
     * closing the stream is printed, and the bytes are still returned.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Tags a WeChat request with the type followed by the current time in milliseconds, e.g.
     * "webpage" plus the millisecond digits; a null type yields the digits alone.
     */
    public static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}

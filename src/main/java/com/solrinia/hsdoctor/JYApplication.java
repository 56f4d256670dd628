/*
 * Runs once per process start, and its order matters. The crash handler goes in first, so failures
 * in the rest of startup are caught. The token and user stores load before the IM kit and any
 * screen read them. Custom attachment parsing and its view holders are registered before any
 * message is shown. The lifecycle callbacks keep ActivityManager's list in step with created and
 * destroyed activities.
 */
package com.solrinia.hsdoctor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.jy.baselibrary.ActivityManager;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.solrinia.hsdoctor.common.provider.TokenProvider;
import com.solrinia.hsdoctor.common.provider.UserProvider;
import com.solrinia.hsdoctor.manager.AccountManager;
import com.solrinia.hsdoctor.manager.ShareManager;
import com.solrinia.hsdoctor.manager.UserManager;
import com.solrinia.hsdoctor.provider.JYUserInfoProvider;
import com.solrinia.hsdoctor.receiver.BGMReceiver;
import com.solrinia.hsdoctor.weiget.message.JYMessageAttachParser;
import com.solrinia.hsdoctor.weiget.message.attachment.ArticleMsgAttachment;
import com.solrinia.hsdoctor.weiget.message.attachment.DoctorCommentMsgAttachment;
import com.solrinia.hsdoctor.weiget.message.attachment.InteractiveMsgAttachment;
import com.solrinia.hsdoctor.weiget.message.attachment.MyBloodSugarMsgAttachment;
import com.solrinia.hsdoctor.weiget.message.attachment.NotificationArticleMsgAttachment;
import com.solrinia.hsdoctor.weiget.message.attachment.interaction.InteractionStatusMsgAttachment;
import com.solrinia.hsdoctor.weiget.message.attachment.interaction.InteractiveRewardMsgAttachment;
import com.solrinia.hsdoctor.weiget.message.viewholder.ArticleViewHolder;
import com.solrinia.hsdoctor.weiget.message.viewholder.DoctorCommentViewHolder;
import com.solrinia.hsdoctor.weiget.message.viewholder.InteractiveViewHolder;
import com.solrinia.hsdoctor.weiget.message.viewholder.MyBloodSugarViewHolder;
import com.solrinia.hsdoctor.weiget.message.viewholder.NotificationArticleViewHolder;
import com.solrinia.hsdoctor.weiget.message.viewholder.interaction.InteractionStatusViewHolder;
import com.solrinia.hsdoctor.weiget.message.viewholder.interaction.InteractiveRewardViewHolder;
import com.tamsiree.rxkit.crash.TCrashTool;

/**
 * The application: loads the saved token and user before any screen reads them, starts the IM
 * UIKit with the app's user info provider, its message view holders and the share manager,
 * registers the IM attachment parser and the glucose meter receiver, keeps ActivityManager's
 * list of live activities, and has an uncaught exception open CrashActivity.
 */
public class JYApplication extends Application {

    /**
     * Set in onCreate, so it is null only before the application has been created.
     */
    private static JYApplication application;

    public static JYApplication getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        // Installed first, so an uncaught exception in any later step opens CrashActivity.
        TCrashTool.install(this, CrashActivity.class);
        // These stores load before any activity is created, so screens find the saved token and
        // user.
        TokenProvider.Companion.getInstance().init(this);
        AccountManager.getInstance().init(this);
        UserProvider.Companion.getInstance().init(this);
        UserManager.getInstance().init(this);
        // The provider supplies the user names and avatars that the IM UIKit shows.
        NimUIKit.init(this, new JYUserInfoProvider());
        ShareManager.init(this);
        // The parser turns custom attachment payloads into the attachment classes, and each
        // registration below maps one of those classes to the view holder that draws it.
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new JYMessageAttachParser());
        NimUIKit.registerMsgItemViewHolder(ArticleMsgAttachment.class, ArticleViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(NotificationArticleMsgAttachment.class, NotificationArticleViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(DoctorCommentMsgAttachment.class, DoctorCommentViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(MyBloodSugarMsgAttachment.class, MyBloodSugarViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(InteractiveMsgAttachment.class, InteractiveViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(InteractionStatusMsgAttachment.class, InteractionStatusViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(InteractiveRewardMsgAttachment.class, InteractiveRewardViewHolder.class);
        // The result is discarded; the call is made here so the receiver is set up once, with the
        // application context, at start.
        BGMReceiver.getInstance(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Each created activity is added here, before its own onCreate body runs.
                ActivityManager.getInstance().addActivity(activity);
            }

            // The interface requires these callbacks; only creation and destruction matter for the
            // list.
            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Called for every destroyed activity, so the list tracks only the live
                // activities.
                ActivityManager.getInstance().finishActivity(activity);
            }
        });
    }
}

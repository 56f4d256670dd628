// Stand-in for Easemob's helpdesk easeui module (com.hyphenate.helpdesk.easeui): the chat pages open, and the notifier of new messages.
package com.hyphenate.helpdesk.easeui;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Notification;
import android.content.Context;
import android.os.Build;
import android.os.Vibrator;

import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.Message;

import java.util.ArrayList;
import java.util.List;

public class UIProvider {

    private static final UIProvider INSTANCE = new UIProvider();

    public static UIProvider getInstance() {
        return INSTANCE;
    }

    private Context context;
    /** The chat pages open, the newest first. */
    private final List<Activity> activities = new ArrayList<>();
    private final Notifier notifier = new Notifier();

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public synchronized void pushActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(0, activity);
        }
    }

    public synchronized void popActivity(Activity activity) {
        activities.remove(activity);
    }

    public Notifier getNotifier() {
        return notifier;
    }

    public class Notifier {
        private static final int NOTIFICATION_ID = 0x4b46;
        private static final String CHANNEL = "customer_service";

        /** A message of the chat on screen: a short vibration, unless no chat page is open. */
        public void viberateAndPlayTone(Message message) {
            synchronized (UIProvider.this) {
                if (activities.isEmpty()) {
                    return;
                }
            }
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(200);
            }
        }

        /** A message of another chat: a notification in the status bar. */
        public void onNewMsg(Message message) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL, "客服", NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(context, CHANNEL);
            } else {
                builder = new Notification.Builder(context);
            }
            String text = message.getBody() instanceof EMTextMessageBody ? ((EMTextMessageBody) message.getBody()).getMessage() : "[文件]";
            manager.notify(NOTIFICATION_ID, builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                    .setContentTitle(message.from()).setContentText(text).setAutoCancel(true).build());
        }

        /** Clears the notification. */
        public void reset() {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        }
    }
}

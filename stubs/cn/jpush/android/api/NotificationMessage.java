// Stand-in for JPush's notification message.
package cn.jpush.android.api;

/**
 * Only four fields are kept in this stub, while JPush's NotificationMessage carries more, such as
 * msgId.
 */
public class NotificationMessage {
    public int notificationId;
    public String notificationTitle;
    public String notificationContent;
    public String notificationExtras;

    @Override
    public String toString() {
        return "NotificationMessage{notificationId=" + notificationId + ", notificationTitle='" + notificationTitle
                + "', notificationContent='" + notificationContent + "', notificationExtras='" + notificationExtras + "'}";
    }
}

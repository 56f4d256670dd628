// Stand-in for Easemob's helpdesk easeui module: a dialog with a title, a message, OK and, if asked, Cancel, reporting the choice.
package com.hyphenate.helpdesk.easeui.widget;

import android.content.Context;
import android.os.Bundle;

public class AlertDialog extends android.app.AlertDialog {

    public interface AlertDialogUser {
        void onResult(boolean confirmed, Bundle bundle);
    }

    public AlertDialog(Context context, int titleId, int msgId, Bundle bundle, AlertDialogUser user, boolean showCancel) {
        super(context);
        setTitle(titleId);
        setMessage(context.getString(msgId));
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (dialog, which) -> user.onResult(true, bundle));
        if (showCancel) {
            setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (dialog, which) -> user.onResult(false, bundle));
        }
    }
}

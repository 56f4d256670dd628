// Stand-in for the carrier's one-key sign-in, a host service: the carrier vouches for the number of the device's SIM.
package standin.carrier;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * The carrier reads the SIM's number and answers with a token and an access code, which the app
 * server exchanges for the account of that number (User/oneKeyLogin). Here both name the device's
 * line-1 number; a device without one gets none, and the sign-in fails as the carrier's would.
 */
public final class OneKeyLogin {

    public interface Callback {
        void onToken(String token, String accessToken);
    }

    private OneKeyLogin() {
    }

    public static void getToken(Context context, Callback callback) {
        TelephonyManager telephony = context.getSystemService(TelephonyManager.class);
        String number = telephony == null ? null : telephony.getLine1Number();
        if (TextUtils.isEmpty(number)) {
            Toast.makeText(context, "一键登录失败，请重试", Toast.LENGTH_SHORT).show();
            return;
        }
        callback.onToken("carrier-" + number, "access-" + number);
    }
}

package com.solrinia.hsdoctor.manager;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.jy.baselibrary.utils.JYSpTool;
import com.solrinia.hsdoctor.common.provider.TokenProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

    @Test
    public void savedTokenIsReadBackAndDroppedOnLogout() {
        Context context = RuntimeEnvironment.getApplication();
        TokenProvider.Companion.getInstance().init(context);
        // A token set on the provider is kept in the preferences...
        TokenProvider.Companion.getInstance().setToken("token-1");
        // ...so the account manager reads it back on its next start.
        AccountManager.getInstance().init(context);
        assertEquals("token-1", AccountManager.getInstance().getToken());

        // Logging out removes the key; the token then reads as empty, not as the old value.
        JYSpTool.remove(context, "key_access_token");
        AccountManager.getInstance().refresh();
        assertEquals("", AccountManager.getInstance().getToken());
        assertEquals("", TokenProvider.Companion.getInstance().getToken());
    }
}

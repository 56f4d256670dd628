package com.solrinia.hsdoctor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.solrinia.hsdoctor.bean.UserInfo;
import com.solrinia.hsdoctor.common.provider.TokenProvider;
import com.solrinia.hsdoctor.http.Api;
import com.solrinia.hsdoctor.manager.AccountManager;
import com.solrinia.hsdoctor.manager.UserManager;
import com.solrinia.hsdoctor.network.bean.ApiResponse;
import com.solrinia.hsdoctor.network.levedata.BaseObserver;
import com.solrinia.hsdoctor.network.levedata.BaseObserverCallBack;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.backend.BackendStandIn;

/**
 * Test helper: the backend stand-in on a free port with the app pointed at it, a seeded user signed
 * in as the app keeps one, and the main looper run until an answer has arrived.
 */
public final class TestBackend {

    private TestBackend() {
    }

    /** Starts the backend stand-in from the default seed and points every base URL of the app at it. */
    public static BackendStandIn start() throws IOException {
        // Port 0 lets the system choose a free port; url() reports the one chosen.
        BackendStandIn backend = BackendStandIn.start(0, BackendStandIn.defaultSeed());
        System.setProperty("hs.backend.url", backend.url());
        return backend;
    }

    public static void stop(BackendStandIn backend) {
        // Cleared before stopping, so a later test does not pick up the URL of a server that is
        // gone.
        System.clearProperty("hs.backend.url");
        backend.stop();
    }

    /** Stores a seeded token as the access token, then fetches and caches its user through UserManager. */
    public static UserInfo login(String token) {
        Context context = RuntimeEnvironment.getApplication();
        // The token is set before the user request below, so that request is made as this token's
        // user.
        TokenProvider.Companion.getInstance().setToken(token);
        AccountManager.getInstance().init(context);
        UserInfo user = fetch(Api.Companion.getUserApi().getUserInfo());
        UserManager.getInstance().refresh(user);
        return user;
    }

    /** What the backend answers to a call of the app's API, once the answer has arrived. */
    public static <T> T fetch(LiveData<ApiResponse<T>> call) {
        // A list holds the answer because the callback can only add to a captured, effectively
        // final local. Only onSuccess is handled, so a failed call leaves the list empty and the
        // wait below times out.
        List<T> answer = new ArrayList<>();
        call.observeForever(new BaseObserver<>(new BaseObserverCallBack<ApiResponse<T>>() {
            @Override
            public void onSuccess(ApiResponse<T> response) {
                answer.add(response.getData());
            }
        }));
        idleUntil(() -> !answer.isEmpty());
        return answer.get(0);
    }

    /** Runs the main looper until {@code done} holds; fails after ten seconds. */
    public static void idleUntil(BooleanSupplier done) {
        // The deadline is wall-clock time, 10,000 ms from now.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // idle() runs only main-looper tasks that are already due. The sleep below gives
            // background threads time to post their answers.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            // Fails only after a full idle pass and a check that still did not hold.
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

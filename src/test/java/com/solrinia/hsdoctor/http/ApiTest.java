package com.solrinia.hsdoctor.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.lifecycle.LiveData;

import com.solrinia.hsdoctor.TestBackend;
import com.solrinia.hsdoctor.bean.AppVersion;
import com.solrinia.hsdoctor.bean.UserInfo;
import com.solrinia.hsdoctor.common.constant.Constants;
import com.solrinia.hsdoctor.common.provider.TokenProvider;
import com.solrinia.hsdoctor.network.bean.ApiResponse;
import com.solrinia.hsdoctor.network.levedata.BaseObserver;
import com.solrinia.hsdoctor.network.levedata.BaseObserverCallBack;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    private static BackendStandIn backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = TestBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        TestBackend.stop(backend);
    }

    /** Records what the app's observer hands to the callback. */
    static class Recorder<T> extends BaseObserverCallBack<T> {
        T success;
        String failure;
        boolean finished;

        @Override
        public void onSuccess(T data) {
            success = data;
        }

        @Override
        public void onFail(String message) {
            failure = message;
        }

        @Override
        public void onFinish() {
            finished = true;
        }
    }

    private static <T extends ApiResponse<?>> Recorder<T> call(LiveData<T> liveData) {
        Recorder<T> recorder = new Recorder<>();
        liveData.observeForever(new BaseObserver<>(recorder));
        TestBackend.idleUntil(() -> recorder.finished);
        assertTrue("the call finished", recorder.finished);
        return recorder;
    }

    @Test
    public void versionCheckReadsTheConfigHost() throws Exception {
        Recorder<ApiResponse<AppVersion>> recorder = call(Api.Companion.getAPPApi().checkVersion());

        assertNull(recorder.failure);
        assertEquals("1", recorder.success.getData().getVersionCode());
    }

    @Test
    public void userInfoIsTheAccountOfTheSentToken() throws Exception {
        TokenProvider.Companion.getInstance().setToken("token-doctor-2001");

        Recorder<ApiResponse<UserInfo>> recorder = call(Api.Companion.getUserApi().getUserInfo());

        assertNull(recorder.failure);
        assertEquals(2001, recorder.success.getData().getId());
        assertEquals(2, recorder.success.getData().getRole());
    }

    @Test
    public void unknownTokenReachesTheErrorPathAndAsksToLogInAgain() throws Exception {
        TokenProvider.Companion.getInstance().setToken("token-unknown");

        Recorder<ApiResponse<UserInfo>> recorder = call(Api.Companion.getUserApi().getUserInfo());

        assertNull(recorder.success);
        assertEquals("登录信息过期\n请重新登录", recorder.failure);
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(Constants.Action.ACCOUNT_STATUS_CHANGE, broadcasts.get(broadcasts.size() - 1).getAction());
    }
}

package com.solrinia.hsdoctor.fragment.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.idlefish.flutterboost.FlutterBoostPlugin;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.Screen;
import com.solrinia.hsdoctor.TestBackend;
import com.solrinia.hsdoctor.activity.collect.KtCollectListActivity;
import com.solrinia.hsdoctor.activity.qrcode.KtDoctorQRCodeActivity;
import com.solrinia.hsdoctor.http.Api;
import com.solrinia.hsdoctor.network.bean.ApiResponse;
import com.solrinia.hsdoctor.weiget.dialog.SigninResultDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.backend.BackendStandIn;

/** 我的, the last tab of Main, for a patient and for a doctor. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentV2Test {

    /**
     * Held from setUp so that tearDown stops the same instance it started.
     */
    private BackendStandIn backend;
    /**
     * Host activity returned by Screen.host; route() and the QR test read the intents it started
     * through its Robolectric shadow.
     */
    private AppCompatActivity main;
    /**
     * Root view of the hosted fragment; every lookup by id goes through it, so it is only usable
     * after open has run.
     */
    private View page;

    @Before
    public void setUp() throws Exception {
        // Only the backend starts here; each test logs in itself through open, since tests need
        // different roles.
        backend = TestBackend.start();
    }

    @After
    public void tearDown() {
        Screen.closeAll();
        TestBackend.stop(backend);
    }

    /**
     * Logs in before the fragment is created and hosted, so the page loads as that token's
     * account.
     */
    private void open(String token) {
        TestBackend.login(token);
        MineFragmentV2 mine = (MineFragmentV2) MineFragmentV2.newInstance();
        main = Screen.host(mine);
        // requireView throws if the fragment has no view yet, so hosting must already have created
        // it.
        page = mine.requireView();
    }

    private void renameElsewhere(String name) {
        // A one-element array lets the lambda store the response, since a captured local must be
        // effectively final.
        ApiResponse<?>[] renamed = new ApiResponse<?>[1];
        // Renames the account on the backend without touching the page, so the shown name stays
        // stale until the page reloads; observeForever needs no lifecycle owner, and idleUntil
        // blocks until a response is stored.
        Api.Companion.getUserApi().setUserInfo(Collections.singletonMap("username", name)).observeForever(r -> renamed[0] = r);
        TestBackend.idleUntil(() -> renamed[0] != null);
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return page.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The route and params of the Flutter page that a tap started. */
    private String route() {
        // getNextStartedActivityForResult removes the intent it returns, so successive calls read
        // the tapped rows' intents in order.
        return Screen.flutterPage(shadowOf(main).getNextStartedActivityForResult().intent);
    }

    private RecyclerView signInDays() {
        RecyclerView days = page.findViewById(R.id.rv_sign_in);
        // Waits for the seven day cells of the weekly sign-in. It then measures 2000 px wide with
        // an exact spec and at most 400 px tall, and lays out, so that
        // findViewHolderForAdapterPosition finds bound holders instead of null.
        TestBackend.idleUntil(() -> days.getAdapter().getItemCount() == 7);
        days.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        days.layout(0, 0, 2000, days.getMeasuredHeight());
        return days;
    }

    private String statusOfDay(RecyclerView days, int position) {
        // The position must already be laid out by signInDays, otherwise the holder lookup is null
        // and this throws.
        return ((TextView) days.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_status_text)).getText().toString();
    }

    /** A finger drags the page down from its top and lets go; the spinner then settles (its animation's end, which drawing would report). */
    private void pullDown(View view) throws Exception {
        // A fixed 480 by 800 size puts the touch coordinates below inside the view.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        long t = SystemClock.uptimeMillis();
        // Down at y 10, then fifteen moves in steps of 40 px from 40 to 600, then up at 600: a 590
        // px drag, which the assertion below confirms starts a refresh.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, 10, 0));
        for (int y = 40; y <= 600; y += 40) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 240, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 240, 600, 0));
        // The dragged view's first child is the SwipeRefreshLayout, and its child at index 1 is
        // the spinner.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) ((ViewGroup) view).getChildAt(0);
        assertTrue(swipe.isRefreshing());
        View spinner = swipe.getChildAt(1);
        // View.onAnimationEnd is protected, so it is reached by reflection; calling it stands in
        // for the end of the spinner's animation, which no drawing delivers in this test.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        animationEnd.invoke(spinner);
    }

    @Test
    public void aPatientSeesProfileAssetsAndCountsAndPullsToRefresh() throws Exception {
        open("token-patient-1001");
        // Waits until both the unread count and the cart badge have loaded, so the asserts that
        // follow read settled values.
        TestBackend.idleUntil(() -> "2".equals(text(R.id.tv_unread_msg)) && shown(R.id.tv_count_shopcar));
        assertEquals("患者张三", text(R.id.tv_user_name));
        assertEquals("用户", text(R.id.tv_role));
        assertEquals("35.50", text(R.id.tv_account));
        assertEquals("2", text(R.id.tv_coupon));
        assertEquals("120", text(R.id.tv_coin));
        assertEquals("3", text(R.id.tv_count_shopcar));
        assertEquals("未绑定", text(R.id.tv_bind_status));
        // A patient sees sign-in, shop, family and QR; the doctor-only pharmacy, points and
        // purchase rows stay hidden.
        assertTrue(shown(R.id.ll_signin_layout) && shown(R.id.ll_shop_layout) && shown(R.id.ll_family) && shown(R.id.iv_qrcode));
        assertTrue(!shown(R.id.ll_pharmacy) && !shown(R.id.ll_integral_item) && !shown(R.id.ll_buy_list));

        // the name changed elsewhere (another device of the same account), then a Flutter page's change
        renameElsewhere("张三丰");
        // The backend rename alone leaves the shown name unchanged; only a reload picks it up.
        assertEquals("患者张三", text(R.id.tv_user_name));
        pullDown(page.findViewById(R.id.refresh_layout));
        TestBackend.idleUntil(() -> "张三丰".equals(text(R.id.tv_user_name)));
        // Once the reload has finished, the spinner must have stopped refreshing.
        assertFalse(((SwipeRefreshLayout) ((ViewGroup) page.findViewById(R.id.refresh_layout)).getChildAt(0)).isRefreshing());
        renameElsewhere("张三");
        // The same event a Flutter page would send, ShopEvent with From=bind, must also reload the
        // profile.
        FlutterBoostPlugin.singleton().receiveFromFlutter("ShopEvent", Collections.singletonMap("From", "bind"));
        TestBackend.idleUntil(() -> "张三".equals(text(R.id.tv_user_name)));
    }

    @Test
    public void aDoctorSeesProfileAndOpensTheQRCard() {
        open("token-doctor-2001");
        TestBackend.idleUntil(() -> "1".equals(text(R.id.tv_unread_msg)));
        assertEquals("王医生", text(R.id.tv_user_name));
        assertEquals("医生", text(R.id.tv_role));
        assertTrue(shown(R.id.ll_integral_item) && shown(R.id.ll_coin_item) && shown(R.id.ll_pharmacy) && shown(R.id.ll_interactive_list));
        assertTrue(!shown(R.id.ll_account_item) && !shown(R.id.ll_coupon_item) && !shown(R.id.ll_signin_layout) && !shown(R.id.tv_count_shopcar));

        page.findViewById(R.id.iv_qrcode).performClick();
        // getNextStartedActivity removes the intent, so the QR tap must be the last start before
        // this read.
        Intent card = shadowOf(main).getNextStartedActivity();
        assertEquals(KtDoctorQRCodeActivity.class.getName(), card.getComponent().getClassName());
        // The default of 0 makes a missing extra fail; 2001 matches the id in the login token.
        assertEquals(2001, card.getIntExtra("doctor_id", 0));
    }

    @Test
    public void aDailySignInShowsItsRewardAndASecondTheSameDayIsRefused() {
        open("token-patient-1001");
        RecyclerView days = signInDays();
        assertEquals("连续签到7天，第7天领红包", text(R.id.tv_sign_tips));
        // Today's cell, at position 0, offers the sign-in action; the next day is still unsigned.
        assertEquals("签到", statusOfDay(days, 0));
        assertEquals("未签到", statusOfDay(days, 1));

        // tapped twice before the first answer is back: the backend refuses the second
        View today = days.findViewHolderForAdapterPosition(0).itemView;
        today.performClick();
        today.performClick();
        // Coins go from 120 to 125, the +5 reward of a single sign-in, even though there were two
        // taps.
        TestBackend.idleUntil(() -> "125".equals(text(R.id.tv_coin)));
        List<Dialog> rewards = new ArrayList<>();
        // Only SigninResultDialog instances are counted among all shown dialogs; exactly one
        // proves the refused second tap showed no reward.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof SigninResultDialog) {
                rewards.add(dialog);
            }
        }
        assertEquals(1, rewards.size());
        assertEquals("+5金币", ((TextView) rewards.get(0).findViewById(R.id.tv_coin_val)).getText().toString());
        // signInDays runs again on each poll, so the rebound list is laid out afresh before
        // today's status is read.
        TestBackend.idleUntil(() -> "已签到".equals(statusOfDay(signInDays(), 0)));
    }

    @Test
    public void rowsOpenTheirFlutterPages() {
        open("token-patient-1001");
        page.findViewById(R.id.rel_msg).performClick();
        assertEquals("shop:message", route());
        page.findViewById(R.id.lin_shop_car).performClick();
        assertEquals("shop:cart", route());
        page.findViewById(R.id.lin_shop_obligations).performClick();
        // route() returns the route, then a newline and the params when the intent carries any.
        assertEquals("shop:orderList\n{param=1}", route());
        page.findViewById(R.id.ll_family).performClick();
        assertEquals("shop:userFamily\n{param=1001}", route());
        page.findViewById(R.id.ll_user_info).performClick();
        assertEquals("shop:patientDetailInfo\n{param={userId=1001}}", route());
        page.findViewById(R.id.ll_bind_wechat).performClick();
        assertEquals("shop:wxbind", route());
        page.findViewById(R.id.ll_collect).performClick();
        // Collections opens a native activity, read with getNextStartedActivity instead of through
        // route().
        assertEquals(KtCollectListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.layout_data).performClick();
        // peek leaves the intent in the queue, so route() can still read the same start's route
        // after its request code 257 is checked.
        assertEquals(257, shadowOf(main).peekNextStartedActivityForResult().requestCode);
        assertEquals("shop:account", route());
    }
}

/*
 * Tests the expert lecture list fragment against a test backend started once for the class and
 * shared by both tests, with no login. Each test's screens are closed after it. The first test
 * pages through the articles with onLoadMore and follows taps to the search screen and to an
 * article's details. The second points the backend URL at an unreachable port and checks that the
 * spinner is hidden after the failure.
 */
package com.solrinia.hsdoctor.fragment.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.Screen;
import com.solrinia.hsdoctor.TestBackend;
import com.solrinia.hsdoctor.activity.expertlecture.ExpertLectureInfoActivity;
import com.solrinia.hsdoctor.activity.expertlecture.ExpertLectureSearchActivity;
import com.solrinia.hsdoctor.bean.ExpertLectureBean;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class ExpertLectureFragmentTest {

    private static BackendStandIn backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = TestBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        TestBackend.stop(backend);
    }

    @After
    public void tearDown() {
        Screen.closeAll();
    }

    @Test
    public void articlesPageOnFromTheNewestAndOpenFromTheList() {
        ExpertLectureFragment fragment = new ExpertLectureFragment();
        AppCompatActivity activity = Screen.host(fragment);
        RecyclerView list = fragment.getView().findViewById(R.id.rv_content);
        SmartRefreshLayout refreshLayout = fragment.getView().findViewById(R.id.refresh_layout);

        // the search header, then the first page of ten
        TestBackend.idleUntil(() -> list.getAdapter().getItemCount() == 11);
        fragment.onLoadMore(refreshLayout);
        // The second page holds two articles: 11 + 2 = 13 items, so twelve articles in all.
        TestBackend.idleUntil(() -> list.getAdapter().getItemCount() == 13);
        fragment.onLoadMore(refreshLayout);
        // A third page has nothing, so a toast says so and the count stays at 13.
        TestBackend.idleUntil(() -> "没有更多的数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(13, list.getAdapter().getItemCount());

        // Position 0 is the search header.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(ExpertLectureSearchActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Position 1 is the newest article, id 12, and its bean travels as the Serializable extra
        // data.
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExpertLectureInfoActivity.class.getName(), article.getComponent().getClassName());
        ExpertLectureBean bean = (ExpertLectureBean) article.getSerializableExtra("data");
        assertEquals("12", bean.getId());
        assertEquals("情绪与健康", bean.getTitle());
        assertEquals(6, bean.getReadnumber());
    }

    @Test
    public void aFailedPageStopsTheSpinner() {
        String url = System.getProperty("hs.backend.url");
        // Port 1 on loopback normally refuses connections, so the page request fails quickly.
        System.setProperty("hs.backend.url", "http://127.0.0.1:1");
        try {
            ExpertLectureFragment fragment = new ExpertLectureFragment();
            Screen.host(fragment);
            View spinner = fragment.getView().findViewById(R.id.iv_process);
            TestBackend.idleUntil(() -> spinner.getVisibility() == View.GONE);
        } finally {
            // Restored in finally, because system properties are process-wide and later tests
            // share them.
            System.setProperty("hs.backend.url", url);
        }
    }
}

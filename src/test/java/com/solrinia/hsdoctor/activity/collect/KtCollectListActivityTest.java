/*
 * Tests the favourites list of patient 1001. Favourites are seeded straight into CollectManager or
 * by tapping the star on an article page. The list is checked for its order, for the screen each
 * row opens and for the actions in a row's popup menu. The backend is started once for the class,
 * while login runs before every test. tapMenuItem picks a popup entry by its label.
 */
package com.solrinia.hsdoctor.activity.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.SystemConfig;
import com.solrinia.hsdoctor.TestBackend;
import com.solrinia.hsdoctor.activity.VideoActivity;
import com.solrinia.hsdoctor.activity.expertlecture.ExpertLectureInfoActivity;
import com.solrinia.hsdoctor.activity.expertlecture.ExpertLectureInfoActivityTest;
import com.solrinia.hsdoctor.bean.ExpertLectureBean;
import com.solrinia.hsdoctor.db.collect.Collect;
import com.solrinia.hsdoctor.db.collect.CollectManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class KtCollectListActivityTest {

    private static BackendStandIn backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = TestBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        TestBackend.stop(backend);
    }

    @Before
    public void login() {
        TestBackend.login("token-patient-1001");
    }

    /**
     * Searches the direct children of menu_layout in the latest popup and clicks the first whose
     * text equals name. The test fails when none matches. Each child is cast to TextView, so a
     * child of another kind throws ClassCastException.
     */
    static void tapMenuItem(String name) {
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup items = menu.getContentView().findViewById(R.id.menu_layout);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (name.contentEquals(((TextView) items.getChildAt(i)).getText())) {
                items.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no menu item " + name);
    }

    @Test
    public void aFavouriteArticleIsListedOpensAndIsUnfavourited() {
        // a video favourited from a chat, then the article: the newest comes first
        CollectManager.getInstance().insertData(new Collect("1001", Collect.BizType.MESSAGE_VIDEO, "msg-1",
                "{\"path\":\"/sdcard/hs/video-1.mp4\",\"url\":\"http://127.0.0.1/video-1.mp4\"}"));
        // Icon 0 on the article page is the star. Clicking it favourites article 9 through the
        // page itself, after the video, so the article takes row 0.
        ExpertLectureInfoActivityTest.icon(ExpertLectureInfoActivityTest.open("9", "运动前后的注意事项"), 0).performClick();

        KtCollectListActivity activity = Robolectric.buildActivity(KtCollectListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The list reads its rows when the activity is set up, so both favourites must exist
        // before it is built.
        assertEquals(2, list.getAdapter().getItemCount());
        View article = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("运动前后的注意事项", ((TextView) article.findViewById(R.id.tv_title)).getText().toString());

        article.performClick();
        // getNextStartedActivity removes the intent it returns, so the next call yields the one
        // started by the second click.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExpertLectureInfoActivity.class.getName(), opened.getComponent().getClassName());
        // The article row must pass the stored article on as an ExpertLectureBean under data, with
        // its id kept.
        assertEquals("9", ((ExpertLectureBean) opened.getSerializableExtra("data")).getId());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), opened.getComponent().getClassName());
        // The video row must open VideoActivity with the local path from the stored JSON, not with
        // its url.
        assertEquals("/sdcard/hs/video-1.mp4", opened.getStringExtra("path"));

        article.findViewById(R.id.iv_menu).performClick();
        tapMenuItem("取消收藏");
        // Unfavouriting from the menu must remove the favourite from the database and the row from
        // the adapter together.
        assertNull(CollectManager.getInstance().queryDataById("9", Collect.BizType.ARTICLE));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void aFavouriteIsNotSharedToAPrivateChatWhileTheUserHasTurnedPrivateChatOff() {
        // Seeds an article favourite whose JSON body holds only an id and a title.
        CollectManager.getInstance().insertData(new Collect("1001", Collect.BizType.ARTICLE, "2",
                "{\"id\":\"2\",\"title\":\"糖尿病饮食要点\"}"));
        // Private chat is on at the system level but off in the user's own setting, which is the
        // case the menu must refuse. The finally block resets both static flags so they do not
        // carry into later tests.
        SystemConfig.showSingleChatOfSystem = true;
        SystemConfig.showSingleChatOfSelf = false;
        try {
            KtCollectListActivity activity = Robolectric.buildActivity(KtCollectListActivity.class).setup().get();
            RecyclerView list = activity.findViewById(R.id.recycler_view);
            list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_menu).performClick();
            tapMenuItem("发到私聊");

            assertEquals("您已关闭私聊功能，请去设置页面开启！", ShadowToast.getTextOfLatestToast());
            // Only the toast may appear; no chat picker dialog may open.
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            SystemConfig.showSingleChatOfSystem = false;
            SystemConfig.showSingleChatOfSelf = false;
        }
    }
}

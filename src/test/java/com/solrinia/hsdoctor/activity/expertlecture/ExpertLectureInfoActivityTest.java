package com.solrinia.hsdoctor.activity.expertlecture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.solrinia.hsdoctor.Constants;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.TestBackend;
import com.solrinia.hsdoctor.bean.ExpertLectureBean;
import com.solrinia.hsdoctor.db.collect.Collect;
import com.solrinia.hsdoctor.db.collect.CollectManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class ExpertLectureInfoActivityTest {

    private static BackendStandIn backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = TestBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        TestBackend.stop(backend);
    }

    /** Opens the article page as the lists do, with the article under "data". */
    public static ExpertLectureInfoActivity open(String id, String title) {
        ExpertLectureBean bean = new ExpertLectureBean();
        bean.setId(id);
        bean.setTitle(title);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExpertLectureInfoActivity.class);
        intent.putExtra("data", bean);
        return Robolectric.buildActivity(ExpertLectureInfoActivity.class, intent).setup().get();
    }

    /** The action bar's icons: the favourite star, then share. */
    public static View icon(ExpertLectureInfoActivity activity, int index) {
        ViewGroup icons = activity.findViewById(com.jy.baselibrary.R.id.jy_actionbar_right_layout);
        return icons.getChildAt(index);
    }

    @Test
    public void anArticleOpensWithItsPageAndIsFavouritedThenUnfavourited() {
        TestBackend.login("token-patient-1001");
        ExpertLectureInfoActivity activity = open("3", "餐后散步的好处");

        assertEquals("专家讲糖", ((TextView) activity.findViewById(com.jy.baselibrary.R.id.jy_actionbar_title)).getText().toString());
        WebView page = activity.findViewById(R.id.web_view);
        assertEquals(String.format(Constants.TWEDIT_CONTENT, "3"), shadowOf(page).getLastLoadedUrl());
        View star = icon(activity, 0);
        assertFalse(star.isSelected());

        star.performClick();
        assertTrue(star.isSelected());
        Collect collect = CollectManager.getInstance().queryDataById("3", Collect.BizType.ARTICLE);
        assertNotNull(collect);
        assertEquals("1001", collect.getUserId());

        // opened again, the article shows as a favourite, and a tap takes it out
        ExpertLectureInfoActivity again = open("3", "餐后散步的好处");
        View starAgain = icon(again, 0);
        assertTrue(starAgain.isSelected());
        starAgain.performClick();
        assertFalse(starAgain.isSelected());
        assertNull(CollectManager.getInstance().queryDataById("3", Collect.BizType.ARTICLE));
    }
}

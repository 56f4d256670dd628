/*
 * Tests article search. A word typed and submitted with the IME search action fills the total line
 * and the result list. Clearing the field empties both, and a word that no article holds yields a
 * total of zero and no rows. The backend is started once for the class, and these tests do not log
 * in.
 */
package com.solrinia.hsdoctor.activity.expertlecture;

import static org.junit.Assert.assertEquals;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.TestBackend;
import com.solrinia.hsdoctor.adapter.ExpertLectureAdapter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class ExpertLectureSearchActivityTest {

    private static BackendStandIn backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = TestBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        TestBackend.stop(backend);
    }

    @Test
    public void aWordFindsTheArticlesThatHoldItAndAWordNoneHoldsFindsNone() {
        ExpertLectureSearchActivity activity = Robolectric.buildActivity(ExpertLectureSearchActivity.class).setup().get();
        EditText content = activity.findViewById(R.id.et_content);
        TextView total = activity.findViewById(R.id.tv_total);
        RecyclerView list = activity.findViewById(R.id.recycler_view);

        content.setText("血糖");
        // Submits the word the way the keyboard's search key would.
        content.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The total line stays empty until results arrive, so non-empty text marks the end of the
        // request.
        TestBackend.idleUntil(() -> total.getText().length() > 0);
        assertEquals("为您找到5条相关文章", total.getText().toString());
        ExpertLectureAdapter adapter = (ExpertLectureAdapter) list.getAdapter();
        assertEquals(5, adapter.getItemCount());
        // The order is checked at both ends of the five results: the first title and the fifth.
        assertEquals("外出旅行带什么", adapter.getItem(0).getTitle());
        assertEquals("如何正确测血糖", adapter.getItem(4).getTitle());

        // clearing the word clears the results
        content.setText("");
        // No search action is sent here, so the text change alone must clear the total and the
        // list, with no wait.
        assertEquals("", total.getText().toString());
        assertEquals(0, adapter.getItemCount());

        content.setText("咖啡");
        content.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestBackend.idleUntil(() -> total.getText().length() > 0);
        // A search that finds nothing still fills the total line, with a count of 0, so the same
        // wait works here.
        assertEquals("为您找到0条相关文章", total.getText().toString());
        assertEquals(0, adapter.getItemCount());
    }
}

/*
 * Checks the message search screen for group 501's team session. Three messages are injected from
 * other accounts, and the screen is opened with session_id and session_type extras. An empty
 * keyword must give a prompt toast, and the keyword "血糖" must find two of the three messages and
 * list the newest first.
 */
package com.solrinia.hsdoctor.activity.message;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.nimlib.sdk.NimStore;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class SearchMessageActivityTest {
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        ChatTestViews.loginIm(TestBackend.login("token-patient-1001"));
    }

    @After
    public void tearDown() {
        TestBackend.stop(backend);
    }

    @Test
    public void findsTheGroupsMessagesThatHoldTheKeywordAndWantsOne() {
        // Only the first and third messages contain the keyword, so the expected total is 2.
        NimStore.get().sendMessageAs("d2001", MessageBuilder.createTextMessage("tid-501", SessionTypeEnum.Team, "空腹血糖要控制在7以下"));
        NimStore.get().sendMessageAs("p1002", MessageBuilder.createTextMessage("tid-501", SessionTypeEnum.Team, "今天走了一万步"));
        NimStore.get().sendMessageAs("p1002", MessageBuilder.createTextMessage("tid-501", SessionTypeEnum.Team, "餐后血糖 9.1"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchMessageActivity.class);
        intent.putExtra("session_id", "tid-501");
        intent.putExtra("session_type", SessionTypeEnum.Team);
        // session_id and session_type tell the screen which conversation to search.
        SearchMessageActivity activity = Robolectric.buildActivity(SearchMessageActivity.class, intent).setup().get();
        EditText keyword = activity.findViewById(R.id.et_content);

        // The search is triggered through the keyboard action on an empty field, which should only
        // prompt for a keyword.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());

        keyword.setText("血糖");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TextView total = activity.findViewById(R.id.tv_total);
        // The total is filled in once the search returns, so the test waits for any text before
        // comparing it.
        TestBackend.idleUntil(() -> total.getText().length() > 0);
        assertEquals("共2条相关的聊天记录", total.getText().toString());
        // newest first, with who wrote it
        TestBackend.idleUntil(() -> ChatTestViews.rows(activity, R.id.recycler_view).get(0).equals("李四|餐后血糖 9.1|"));
    }
}

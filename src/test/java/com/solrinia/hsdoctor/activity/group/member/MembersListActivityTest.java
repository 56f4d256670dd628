/*
 * Tests the member list of group 501 while patient 1001 is logged in. setUp loads that user's
 * group list from the backend into GroupProvider and sets tid-501 as the current session. The test
 * checks the order of sections and members, the index strip, the private chat a doctor's row
 * opens, and the counts MemberSearchActivity reports. Each test starts and stops its own backend.
 */
package com.solrinia.hsdoctor.activity.group.member;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.TestBackend;
import com.solrinia.hsdoctor.activity.message.KtSingleChatActivity;
import com.solrinia.hsdoctor.common.bean.group.GroupMember;
import com.solrinia.hsdoctor.common.provider.GroupProvider;
import com.solrinia.hsdoctor.common.weiget.message.members.TextIndexWeight;
import com.solrinia.hsdoctor.http.Api;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.backend.BackendStandIn;

/** A patient browses its group's members from the chat menu, searches them and opens a private chat. */
@RunWith(RobolectricTestRunner.class)
public class MembersListActivityTest {

    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        TestBackend.login("token-patient-1001");
        // TestBackend.fetch returns the answer to getGroupList(1001, 1), and getData takes the
        // group list out of it. The activity later reads group 501 from this provider.
        GroupProvider.getInstance().setGroupList(TestBackend.fetch(Api.Companion.getGroupApi().getGroupList(1001, 1)).getData());
        GroupProvider.getInstance().setSessionId("tid-501");
    }

    @After
    public void tearDown() {
        TestBackend.stop(backend);
    }

    @Test
    public void membersAreListedBySectionSearchedAndChattedWith() {
        // The extra carries group 501 from the list loaded in setUp.
        Intent intent = new Intent().putExtra("group_info", GroupProvider.getInstance().getGroupInfoByGroupId("501"));
        MembersListActivity activity = Robolectric.buildActivity(MembersListActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.lv_content);
        List<String> rows = new ArrayList<>();
        // Every row is cast to GroupMember, headers included, so section titles such as 医生, L and
        // Z come back through getName like member names.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(((GroupMember) list.getAdapter().getItem(i)).getName());
        }
        // doctors, nurses, then the others under the first letter of their names' pinyin
        assertEquals(List.of("医生", "王五", "护士", "周八", "L", "李四", "Z", "张三"), rows);
        TextIndexWeight index = activity.findViewById(R.id.lv_index);
        // the index strip is drawn a second later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // There is one index entry per section (医生, 护士, L and Z), which makes four, and L is the
        // third, at index 2.
        assertEquals(4, index.getChildCount());
        assertEquals("L", ((TextView) index.getChildAt(2)).getText().toString());

        // the doctor's row opens a private chat with it
        View doctorRow = list.getAdapter().getView(1, null, list);
        doctorRow.performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(KtSingleChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat intent must carry 王五 as a GroupMember with user id 2001.
        assertEquals("2001", ((GroupMember) chat.getSerializableExtra("member")).getUserId());

        activity.findViewById(R.id.search_layout).performClick();
        Intent toSearch = shadowOf(activity).getNextStartedActivity();
        // The search screen is built from the intent the search bar started, as Robolectric
        // launches nothing on its own.
        MemberSearchActivity search = Robolectric.buildActivity(MemberSearchActivity.class, toSearch).setup().get();
        EditText keywords = search.findViewById(R.id.et_content);
        TextView total = search.findViewById(R.id.tv_total);
        keywords.setText("李");
        keywords.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Member search updates the total with no wait, and it counts one member for 李 and none
        // for 赵.
        assertEquals("为您找到1位相关成员", total.getText().toString());
        keywords.setText("赵");
        keywords.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("为您找到0位相关成员", total.getText().toString());
    }
}

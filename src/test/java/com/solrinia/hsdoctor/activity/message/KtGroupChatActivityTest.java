package com.solrinia.hsdoctor.activity.message;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.netease.nimlib.sdk.NimStore;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.TestBackend;
import com.solrinia.hsdoctor.common.bean.group.GroupInfo;
import com.solrinia.hsdoctor.common.provider.GroupProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import standin.backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class KtGroupChatActivityTest {
    private BackendStandIn backend;
    private GroupInfo group;
    private ActivityController<KtGroupChatActivity> chat;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        ChatTestViews.loginIm(TestBackend.login("token-patient-1001"));
        // what the group list leaves behind: the seeded group 501, with its team tid-501
        group = new GroupInfo();
        group.setGroupId("501");
        group.setTid("tid-501");
        group.setName("控糖一组");
        group.setDoctorId("2001");
        group.setAllNum("4");
        List<GroupInfo> groups = new ArrayList<>();
        groups.add(group);
        GroupProvider.getInstance().setGroupList(groups);
    }

    @After
    public void tearDown() {
        chat.destroy();
        TestBackend.stop(backend);
    }

    private KtGroupChatActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KtGroupChatActivity.class);
        intent.putExtra("group_info", group);
        intent.putExtra("session_id", group.getTid());
        intent.putExtra("title", group.getName());
        chat = Robolectric.buildActivity(KtGroupChatActivity.class, intent).setup();
        return chat.get();
    }

    @Test
    public void aPatientSendsTextAndSeesTheDoctorsReply() {
        KtGroupChatActivity activity = open();
        ChatTestViews.send(activity, "今天空腹 6.2");
        TestBackend.idleUntil(() -> ChatTestViews.rows(activity, R.id.message_list_view).size() == 1);
        assertTrue(ChatTestViews.rows(activity, R.id.message_list_view).get(0).contains("今天空腹 6.2"));

        NimStore.get().sendMessageAs("d2001",
                MessageBuilder.createTextMessage("tid-501", SessionTypeEnum.Team, "控制得不错"));
        // the doctor's row carries his name, once the IM server has given it
        TestBackend.idleUntil(() -> ChatTestViews.rows(activity, R.id.message_list_view).size() == 2
                && ChatTestViews.rows(activity, R.id.message_list_view).get(1).equals("王五|控制得不错|"));
    }
}

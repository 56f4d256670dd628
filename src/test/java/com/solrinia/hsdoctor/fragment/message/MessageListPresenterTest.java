package com.solrinia.hsdoctor.fragment.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jy.baselibrary.base.BaseFragment;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.common.bean.group.GroupInfo;
import com.solrinia.hsdoctor.common.provider.GroupProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageListPresenterTest {

    /**
     * A message list screen as the app's fragments declare one: its presenter named by the type
     * argument, the contract's view implemented.
     */
    public static class GroupListFragment extends BaseFragment<MessageListPresenter> implements MessageListContract.View {
        List<GroupInfo> shown;

        MessageListPresenter presenter() {
            return mPresenter;
        }

        @Override
        public int getLayoutId() {
            return R.layout.fragment_mall;
        }

        @Override
        public boolean showActionBar() {
            return false;
        }

        @Override
        public void initView(View view) {
        }

        @Override
        public void getGroupSuccess(List<GroupInfo> groupInfos) {
            shown = new ArrayList<>(groupInfos);
        }

        @Override
        public void getGroupError() {
        }

        @Override
        public void joinSuccessful() {
        }

        @Override
        public void joinFail(String message) {
        }

        @Override
        public void getGroupInfoByGroupIdSuccess(GroupInfo groupInfo) {
        }
    }

    private static GroupInfo group(String id) {
        GroupInfo info = new GroupInfo();
        info.setGroupId(id);
        return info;
    }

    @Test
    public void presenterServesTheScreenOnlyWhileItLives() {
        List<GroupInfo> groups = new ArrayList<>();
        groups.add(group("1"));
        groups.add(group("2"));
        groups.add(group("3"));
        GroupProvider.getInstance().setGroupList(groups);

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        GroupListFragment fragment = new GroupListFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        MessageListPresenter presenter = fragment.presenter();
        assertTrue(presenter.isViewAttached());

        presenter.removeGroupforGroupList("2");
        assertEquals(2, fragment.shown.size());
        assertEquals("3", fragment.shown.get(1).getGroupId());

        // Once the screen is gone the group is still removed, but nothing is pushed to it.
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        assertFalse(presenter.isViewAttached());
        presenter.removeGroupforGroupList("1");
        assertEquals(1, GroupProvider.getInstance().getGroupList().size());
        assertEquals(2, fragment.shown.size());
    }
}

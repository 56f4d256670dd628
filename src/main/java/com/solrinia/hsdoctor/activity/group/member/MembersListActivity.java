/*
 * Shows a group's members in a list with section headers and a letter index bar, and routes taps
 * to a member-info screen or a single chat. The GroupInfo read from the intent in getBefore is
 * used by every later step. initData copies the members and sorts them with getSortMemberList.
 * That method puts role sections first, then letter sections, marking header rows with type 1. It
 * also builds indexArray so that a touch on the index bar scrolls to the matching header.
 * onMemeberClick picks a target from the roles of the viewer and of the tapped member, and
 * onActivityResult passes certain results from the info screen back up and closes this screen.
 */
package com.solrinia.hsdoctor.activity.group.member;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.tamsiree.rxkit.view.RxToast;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.activity.BaseActivity;
import com.solrinia.hsdoctor.activity.group.member_v2.KtMemberInfoActivity;
import com.solrinia.hsdoctor.activity.message.KtSingleChatActivity;
import com.solrinia.hsdoctor.bean.UserInfo;
import com.solrinia.hsdoctor.common.bean.group.GroupInfo;
import com.solrinia.hsdoctor.common.bean.group.GroupMember;
import com.solrinia.hsdoctor.common.weiget.message.members.HanziToPinyin;
import com.solrinia.hsdoctor.common.weiget.message.members.PinnedSectionListView;
import com.solrinia.hsdoctor.common.weiget.message.members.TextIndexWeight;
import com.solrinia.hsdoctor.common.weiget.message.members.adapter.SessionMembersAdapter;
import com.solrinia.hsdoctor.manager.UserManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 群组成员列表
 */
public class MembersListActivity extends BaseActivity implements SessionMembersAdapter.OnMemberClickListener {


    /**
     * Group passed in under "group_info"; supplies the members, the tid used as session id, and
     * the lookup of the signed-in user.
     */
    private GroupInfo groupInfo;
    /**
     * After sorting, holds header rows (type 1) mixed with member rows, in display order.
     */
    private List<GroupMember> memberList;

    private PinnedSectionListView mListView;
    private TextIndexWeight mIndexWeight;
    /**
     * Maps a position in the index bar to the list position of its header row, e.g. headers at
     * rows 0 and 3 give {0→0, 1→3}.
     */
    private SparseArray<Integer> indexArray;

    private SessionMembersAdapter membersAdapter;


    @Override
    public void getBefore() {
        Bundle bundle = getIntent().getExtras();
        if (null == bundle) {
            RxToast.showToastShort("缺少必要的参数");
            finish();
        }
        // The group arrives as a Serializable extra; initView and initData both read from it.
        groupInfo=  (GroupInfo) bundle.getSerializable("group_info");

    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_members_list);
    }

    @Override
    public void initView() {
        lightModule();
        mListView = (PinnedSectionListView) findViewById(R.id.lv_content);
        mIndexWeight = (TextIndexWeight) findViewById(R.id.lv_index);


        //点击搜索
        findViewById(R.id.search_layout).setOnClickListener(v -> {
            // Search gets only the group id, not the member list.
            Intent intent = new Intent(MembersListActivity.this, MemberSearchActivity.class);
            intent.putExtra("group_id", groupInfo.getGroupId());
            startActivity(intent);
        });


    }

    @Override
    public void initData() {

        memberList = new ArrayList<>();
        // Builds a fresh list from copy() results, because getSortMemberList removes entries from
        // the list it is given and sets types on its elements.
        for (GroupMember groupMember : groupInfo.getMembers()) {
            memberList.add(groupMember.copy());
        }
        // The search bar is hidden when the group has no members.
        if (memberList == null || memberList.size() == 0) {
            findViewById(R.id.search_layout).setVisibility(View.GONE);
        }

        memberList = getSortMemberList(memberList);

        membersAdapter = new SessionMembersAdapter(this, memberList);
        membersAdapter.setMemberClickListener(this);
        mListView.setAdapter(membersAdapter);
        // The index bar is only built when there are at least two rows to jump between.
        if (memberList.size() > 1) {

            if (indexArray == null) {
                indexArray = new SparseArray<>();
            } else {
                indexArray.clear();
            }
            List<String> indexStrings = new ArrayList<>();
            final int count = memberList.size();
            for (int i = 0; i < count; i++) {
                GroupMember member = memberList.get(i);
                // Only header rows feed the index, so its labels are each header's first
                // character, e.g. "医生" gives "医" and a letter header "B" gives "B".
                if (member.getType() == 1) {
                    indexStrings.add(member.getName().substring(0, 1));
                    // The bar label's position is the key, and the header's row in memberList is
                    // the value read back on touch.
                    indexArray.put(indexStrings.size() - 1, i);
                }
            }

            mIndexWeight.setData(indexStrings);
            mIndexWeight.setOnIndexTouchListener(new TextIndexWeight.OnTextIndexTouchListener() {
                @Override
                public void onIndexTouched(String text, int index) {
                    //滚动到所点索引对应的分组
                    mListView.setSelection(indexArray.get(index));
                }

                @Override
                public void onActionUp() {

                }

                @Override
                public void onActionDown() {

                }

            });
        }
    }

    /**
     * Orders members as: roles "1" then "2" under a "医生" header, role "6" under "护士", role "7"
     * then "3" and "4" under "助理", then every other member grouped by pinyin initial A–Z with "#"
     * last. Each role header is added only when its section has members. Headers are fresh
     * instances of the first element's runtime class with type 1; if creating one throws, the
     * exception is printed and that header is skipped. The passed list is changed, because
     * classified members are removed from it.
     */
    public static <T extends GroupMember> List<T> getSortMemberList(List<T> list) {
        List<T> return_list = new ArrayList<>();
        for (T userInfo : list) {
            if ("1".equals(userInfo.getAuthRole())) {
                return_list.add(userInfo);
            }
        }

        for (T userInfo : list) {
            if ("2".equals(userInfo.getAuthRole())) {
                return_list.add(userInfo);
            }
        }

        if (!return_list.isEmpty()) {
            // list is still untouched here and non-empty, since return_list only gained members
            // taken from it.
            Class<? extends GroupMember> aClass = list.get(0).getClass();

            try {
                T t = (T) aClass.newInstance();
                t.setType(1);
                t.setName("医生");
                return_list.add(0, t);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // flag_sz is the doctor section's length including its header, and is used below as the
        // nurse header's insert position; the doctors are then dropped so later passes see only
        // the rest.
        int flag_sz = return_list.size();
        if (flag_sz > 0) {
            list.removeAll(return_list);
        }
        for (T userInfo : list) {
            if ("6".equals(userInfo.getAuthRole())) {
                return_list.add(userInfo);
            }
        }

        // Example: header plus two doctors gives flag_sz 3, so the nurse header goes in at index
        // 3, directly before the nurses appended after it.
        if (return_list.size() > flag_sz) {
            //这里是添加护士
            Class<? extends GroupMember> aClass = list.get(0).getClass();
            try {
                T t = (T) aClass.newInstance();
                t.setType(1);
                t.setName("护士");
                return_list.add(flag_sz, t);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        // flag_sz is re-taken so the assistant header lands after the nurse section.
        flag_sz = return_list.size();
        if (flag_sz > 0) {
            list.removeAll(return_list);
        }
        for (T userInfo : list) {
            if ("7".equals(userInfo.getAuthRole())) {
                return_list.add(userInfo);
            }
        }

        // Role "7" members come before roles "3" and "4" inside the assistant section.
        for (T userInfo : list) {
            if ("3".equals(userInfo.getAuthRole()) || "4".equals(userInfo.getAuthRole())) {
                return_list.add(userInfo);
            }
        }

        if (return_list.size() > flag_sz) {
            //这里是添加助理
            Class<? extends GroupMember> aClass = list.get(0).getClass();
            try {
                T t = (T) aClass.newInstance();
                t.setType(1);
                t.setName("助理");
                return_list.add(flag_sz, t);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        // Whatever remains has none of the roles above and is grouped by initial below.
        list.removeAll(return_list);

        Map<String, List<T>> map = new HashMap<>();
        for (T userInfo : list) {

            String name = userInfo.getName();

            // Both branches end in getFirstChar, so a null or empty name falls into the "#" group.
            String firstChar = null;
            if (!TextUtils.isEmpty(name)) {
                firstChar = getFirstChar(name);
            } else {
                name = userInfo.getName();
                if (name == null) {
                    name = "";
                }
                firstChar = getFirstChar(name);
            }

            if (map.containsKey(firstChar)) {
                List<T> userInfos = map.get(firstChar);
                userInfos.add(userInfo);
            } else {
                List<T> userInfos = new ArrayList<>();
                userInfos.add(userInfo);
                map.put(firstChar, userInfos);

            }
        }
        Set<String> keySet = map.keySet();
        Iterator<String> iterator = keySet.iterator();
        List<String> key_list = new ArrayList<>();
        while (iterator.hasNext()) {
            String nextKey = iterator.next();
            key_list.add(nextKey);
        }

        // Plain string order puts "#" (0x23) ahead of "A".
        Collections.sort(key_list, new Comparator<String>() {
            @Override
            public int compare(String s, String t1) {
                return s.compareTo(t1);
            }
        });
        // Moves "#" to the end, e.g. ["#","B","L"] becomes ["B","L","#"].
        if (key_list.size() > 0 && "#".equals(key_list.get(0))) {
            key_list.add(key_list.remove(0));
        }

        for (int i = 0, sz = key_list.size(); i < sz; i++) {

            // The loop only runs when key_list is non-empty, which needs list to be non-empty, so
            // get(0) is safe here.
            Class<? extends GroupMember> aClass = list.get(0).getClass();
            try {
                T t = (T) aClass.newInstance();
                t.setType(1);
                t.setName(key_list.get(i));
                return_list.add(t);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            List<T> list_key = map.get(key_list.get(i));
            for (T groupMe : list_key) {
                // Rows in letter sections are forced to type 0 so that the index loop in initData
                // does not treat them as headers.
                groupMe.setType(0);
                return_list.add(groupMe);
            }
        }
        return return_list;
    }

    /**
     * Returns the uppercase first letter of the name's pinyin, or "#" when the name is null or
     * blank, conversion throws or yields nothing, or the first character is not A–Z. For example
     * "李" gives "li" and then "L", and "123" gives "#".
     */
    public static String getFirstChar(String hanzi) {
        String result = "#";
        if (hanzi != null && hanzi.trim().length() != 0) {
            String pinyin = null;
            try {
                pinyin = getPinYin(hanzi);
            } catch (Exception e) {

            }
            if (TextUtils.isEmpty(pinyin)) {
                return "#";
            }
            // Only the first character is tested against the alphabet.
            pinyin = pinyin.substring(0, 1).toUpperCase();
            if ("ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(pinyin) != -1) {
                result = pinyin;
            }
        }
        return result;
    }

    /**
     * 获取中文对应的拼音 （字符串）
     *
     * @param hanzi 汉字
     * @return 拼音
     */
    public static String getPinYin(String hanzi) {
        // Joins the tokens, using the converted target for pinyin tokens and the unchanged source
        // text for others, then lowercases the result, e.g. "Zoe" becomes "zoe".
        ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(hanzi);
        StringBuilder sb = new StringBuilder();
        if (tokens != null && tokens.size() > 0) {
            for (HanziToPinyin.Token token : tokens) {
                // 2 表示拼音类型的 token
                if (2 == token.type) {
                    sb.append(token.target);
                } else {
                    sb.append(token.source);
                }
            }
        }
        return sb.toString().toLowerCase();
    }

    /**
     * Does nothing when the tapped member is null, no user is signed in, the signed-in user is not
     * found in this group by account id, or the user tapped themselves.
     */
    @Override
    public void onMemeberClick(GroupMember member) {

        if (member == null) {
            return;
        }

        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }
        GroupMember currentMember = groupInfo.findMemberByYunxinid(userInfo.getYunxinAccid());

        if (currentMember == null) {
            return;
        }
        if (member.userId.equals(currentMember.userId)) {
            return;
        }

        // flag opens the member-info screen and singleChat opens a chat. Viewers with role 1, 2,
        // 3, 4, 6 or 7 get chat with members of those roles and the info screen for role "5". A
        // role "5" viewer only gets chat with those staff roles. Any other pairing, such as role
        // "8", does nothing.
        boolean flag = false;
        boolean singleChat = false;
        if (Arrays.asList("1", "2").contains(currentMember.authRole)) {
            if ("5".equals(member.authRole)) {
                flag = true;
            } else if (!"8".equals(member.authRole)
                    && Arrays.asList("1", "2", "3", "4", "6", "7").contains(member.authRole)) {
                singleChat = true;
            }
        } else if ("5".equals(currentMember.authRole)) {
            if (Arrays.asList("1", "2", "3", "4", "6", "7").contains(member.authRole)) {
                singleChat = true;
            }
        } else if (Arrays.asList("3", "4", "6", "7").contains(currentMember.authRole)) {
            if (Arrays.asList("1", "2", "3", "4", "6", "7").contains(member.authRole)) {
                singleChat = true;
            } else if ("5".equals(member.authRole)) {
                flag = true;
            }
        }

        if (flag) {
            Intent intent = new Intent(this, KtMemberInfoActivity.class);
            //被点的member
            intent.putExtra("user_id", member.userId);
            intent.putExtra("user_role", member.authRole);
            intent.putExtra("yunxin_id", member.yunxinAccid);

            //点击人是谁
            intent.putExtra("current_user_id", currentMember.userId);
            intent.putExtra("current_user_role", currentMember.authRole);
            intent.putExtra("current_yunxin_id", currentMember.yunxinAccid);


            intent.putExtra("session_id", groupInfo.tid);
            intent.putExtra("session_type", "Team");

            // Request code 8195 is the one onActivityResult checks for.
            startActivityForResult(intent, 8195);
        } else if (singleChat) {
            Intent intent = new Intent(this, KtSingleChatActivity.class);
            intent.putExtra("member", member);
            intent.putExtra("current_member", currentMember);
            intent.putExtra("group_info", groupInfo);
            // "from" tells the chat screen that it was opened from a group.
            intent.putExtra("from", "group");
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results 12289 and 12291 from the info screen are passed up unchanged with their data
        // before closing. RESULT_OK from any request closes this screen without setting a result.
        if (12289 == resultCode && 8195 == requestCode) {
            setResult(12289, data);

            finish();

        } else if (12291 == resultCode && 8195 == requestCode) {
            setResult(12291, data);
            finish();
        } else if (resultCode == RESULT_OK) {

            finish();
        }
    }
}

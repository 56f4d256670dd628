/*
 * Shows blood sugar data for the logged-in user or one of the group's relatives, and can hand a
 * share id back to the screen that opened it. getBefore reads the launch extras. initView then
 * loads the user from UserManager, looks up the group by groupId to get its doctor id and
 * relatives, and embeds a BloodSugarInfoFragment. relativesSelector switches userId and
 * yunxinAccid between the user and a relative and pushes them into the fragment. Both share entry
 * points ask for confirmation and fetch a share id from the blood sugar API. resultShare then
 * packs that id and the fragment's counts into the result intent and finishes.
 */
package com.solrinia.hsdoctor.activity.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.jy.baselibrary.base.BaseActivity;
import com.tamsiree.rxkit.RxBarTool;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.bean.BloodSugarCommentResult;
import com.solrinia.hsdoctor.bean.UserInfo;
import com.solrinia.hsdoctor.common.bean.group.GroupInfo;
import com.solrinia.hsdoctor.common.bean.group.GroupRelatives;
import com.solrinia.hsdoctor.common.provider.GroupProvider;
import com.solrinia.hsdoctor.fragment.userinfo.BloodSugarInfoFragment;
import com.solrinia.hsdoctor.http.Api;
import com.solrinia.hsdoctor.manager.UserManager;
import com.solrinia.hsdoctor.network.bean.ApiResponse;
import com.solrinia.hsdoctor.network.levedata.BaseObserver;
import com.solrinia.hsdoctor.network.levedata.BaseObserverCallBack;
import com.solrinia.hsdoctor.weiget.dialog.ConfirmCancelDialog;
import com.solrinia.hsdoctor.weiget.dialog.SelectorDialog;

import java.util.List;

public class BloodSugarInfoActivity extends BaseActivity implements BloodSugarInfoContract.View {
    private Toolbar toolBar;
    private TextView tvTitle;
    private UserInfo userInfo;
    /**
     * Holds the "session_type" extra, or null when the extra is absent or empty, because getBefore
     * only copies non-empty values.
     */
    private String sessionType;
    /**
     * Group tid from the "group_id" extra; initView uses it to find the group in GroupProvider,
     * and both share requests send it.
     */
    String groupId;
    /**
     * Starts as the user's doctor id turned into text, then initView replaces it with the group's
     * doctor id.
     */
    String doctorId;
    private String from;
    /**
     * Id of the person now shown: the logged-in user at start, or the relative picked in
     * relativesSelector; the share request and the result intent both carry it.
     */
    int userId;
    private TextView tvShare;
    private List<GroupRelatives> relatives;
    private BloodSugarInfoFragment fragment;
    /**
     * Account id for the same person as userId; the two are always changed together so the
     * fragment and the result intent describe one person.
     */
    private String yunxinAccid;

    @Override
    public int getLayoutId() {
        return R.layout.activity_blood_sugar_info;
    }


    @Override
    public void getBefore() {
        // Each extra is copied only when it is non-empty, so a missing value leaves its field
        // null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (!TextUtils.isEmpty(bundle.getString("from"))) {
                from = bundle.getString("from");
            }
            if (!TextUtils.isEmpty(bundle.getString("session_type"))) {
                sessionType = bundle.getString("session_type");
            }
            if (!TextUtils.isEmpty(bundle.getString("group_id"))) {
                groupId = bundle.getString("group_id");
            }
        }
    }

    @Override
    public boolean showActionBar() {
        return false;
    }

    @Override
    public void initView() {
        // The status bar becomes transparent with light-mode icons; showActionBar returns false,
        // so this layout's own tool_bar acts as the header.
        RxBarTool.transparencyBar(this);

        RxBarTool.StatusBarLightMode(this);
        setLeftIcon(R.mipmap.ic_back);
        toolBar = (Toolbar) findViewById(R.id.tool_bar);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvShare = (TextView) findViewById(R.id.tv_share);


        toolBar.setNavigationOnClickListener(view -> {
            finish();
        });
        // The user must already be logged in, because its fields are read here without a null
        // check.
        userInfo = UserManager.getInstance().getUserInfo();
        // Appending "" turns the numeric doctor id into the String the share API takes.
        doctorId = userInfo.getDoctorId() + "";
        userId = userInfo.getId();
        yunxinAccid = userInfo.getYunxinAccid();
        // Both branches do the same lookup, so a group with this tid must exist whatever the
        // session type; its doctor id overrides the user's.
        if ("Team".equals(sessionType)) {
            GroupInfo groupInfo = GroupProvider.getInstance().getGroupInfoByTid(groupId);
            doctorId = groupInfo.getDoctorId();
            relatives = groupInfo.getRelativesList();
        } else {
            GroupInfo groupInfo = GroupProvider.getInstance().getGroupInfoByTid(groupId);
            doctorId = groupInfo.getDoctorId();
            relatives = groupInfo.getRelativesList();
        }

        // The arrow and the title open relativesSelector only when the group has at least one
        // relative; otherwise the arrow is hidden and the title gets no click handler.
        if (relatives != null && relatives.size() > 0) {
            findViewById(R.id.iv_select_other).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_select_other).setOnClickListener(v -> relativesSelector());
            tvTitle.setOnClickListener(v -> relativesSelector());
        } else {
            findViewById(R.id.iv_select_other).setVisibility(View.GONE);
        }

        // The share entries appear only when the activity is launched with from = "share". The
        // right text "分享" ("share") leads to onRightClick, and tvShare opens the same confirm
        // dialog.
        if ("share".equals(from)) {
            setRightText("分享");
            tvShare.setVisibility(View.VISIBLE);
            tvShare.setOnClickListener(view -> {
                ConfirmCancelDialog dialog = new ConfirmCancelDialog(this, "是否要分享血糖数据？", new ConfirmCancelDialog.OnConfirmCancelListener() {
                    @Override
                    public void onConfirm() {
                        // The share id is nested two levels down in the response, in data.data.id.
                        Api.Companion.getBloodSugarApi().getShareId(""+userId, doctorId, groupId)
                                .observe(BloodSugarInfoActivity.this, new BaseObserver<>(new BaseObserverCallBack<ApiResponse<BloodSugarCommentResult>>() {
                                    @Override
                                    public void onSuccess(ApiResponse<BloodSugarCommentResult> result) {
                                        String id = result.getData().getData().getId();
                                        resultShare(id);
                                    }
                                }));
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                dialog.show();

            });
        }

        // Starts on the logged-in user and is kept in a field because relativesSelector and
        // resultShare call into it later.
        fragment = BloodSugarInfoFragment.newInstance(userInfo, false);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_layout, fragment).commit();

        tvTitle.setText(String.format("%s", userInfo.getUserName()));
    }

    @Override
    public void onRightClick(View view) {
        // Same confirm-then-fetch flow as the tvShare listener, reached through the right text set
        // in initView.
        ConfirmCancelDialog dialog = new ConfirmCancelDialog(this, "是否要分享血糖数据？", new ConfirmCancelDialog.OnConfirmCancelListener() {
            @Override
            public void onConfirm() {
                // Like the tvShare path, this sends the currently selected userId, which may be a
                // relative's.
                Api.Companion.getBloodSugarApi().getShareId(""+userId, doctorId, groupId)
                        .observe(BloodSugarInfoActivity.this, new BaseObserver<>(new BaseObserverCallBack<ApiResponse<BloodSugarCommentResult>>() {
                            @Override
                            public void onSuccess(ApiResponse<BloodSugarCommentResult> result) {
                                String id = result.getData().getData().getId();
                                resultShare(id);
                            }
                        }));
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();

    }

    @Override
    public void resultShare(String shareId) {
        Intent intent = new Intent();
        intent.putExtra("share_id", shareId);
        intent.putExtra("count", fragment.getCount());
        intent.putExtra("un_qualified_count", fragment.getUnQualifiedCount());
        intent.putExtra("yunxin_accid",yunxinAccid);
        intent.putExtra("user_id",userId);
        setResult(12290, intent);
        finish();

    }

    /**
     * The first item always returns to the logged-in user, and one item follows per relative,
     * labelled with name and relative label; with two relatives the dialog shows three items. Each
     * choice updates the title, userId and yunxinAccid together and then tells the fragment, so a
     * later share uses the chosen person.
     */
    private void relativesSelector() {

        SelectorDialog selectorDialog = new SelectorDialog(this);

        selectorDialog.addItem(String.format("%s (自己)", userInfo.getUserName()), v -> {
            tvTitle.setText(String.format("%s", userInfo.getUserName()));
            userId = userInfo.getId();
            yunxinAccid = userInfo.getYunxinAccid();
            fragment.setUserInfo(userId, yunxinAccid);
        });
        // The loop variable has the same name as the field; each lambda captures its own list
        // element.
        for (GroupRelatives relatives : relatives) {
            selectorDialog.addItem(String.format("%s (%s)", relatives.getUserName(), relatives.getRelativesLable()), v -> {
                tvTitle.setText(String.format("%s", relatives.getUserName()));
                userId = relatives.getId();
                yunxinAccid = relatives.getYunxinAccid();
                fragment.setUserInfo(userId, yunxinAccid);
            });

        }
        selectorDialog.show();
    }

}

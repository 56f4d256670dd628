/*
 * Article detail screen built on WebActivity. getBefore reads an ExpertLectureBean from the "data"
 * extra, and initData loads a page whose URL is Constants.TWEDIT_CONTENT formatted with the
 * article id. Two right-side icons are added. The collect icon toggles a saved ARTICLE record in
 * CollectManager for the current user. The share icon opens a SharePopupWindow whose choice is
 * routed to ShareManager.
 */
package com.solrinia.hsdoctor.activity.expertlecture;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.solrinia.hsdoctor.Constants;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.activity.web.WebActivity;
import com.solrinia.hsdoctor.bean.ExpertLectureBean;
import com.solrinia.hsdoctor.db.collect.Collect;
import com.solrinia.hsdoctor.db.collect.CollectManager;
import com.solrinia.hsdoctor.manager.ShareManager;
import com.solrinia.hsdoctor.manager.UserManager;
import com.solrinia.hsdoctor.weiget.popup.SharePopupWindow;

/**
 * @describe 文章详情
 */
public class ExpertLectureInfoActivity extends WebActivity implements ExpertLectureInfoContract.View, SharePopupWindow.OnShareListener {
    private View collectView;
    private View shareView;
    private Collect collect;
    private SharePopupWindow popupWindow;
    private ExpertLectureBean data;

    /**
     * Both initView and initData read data, so this has to run before them.
     */
    @Override
    public void getBefore() {
        Bundle bundle = getIntent().getExtras();
        data = (ExpertLectureBean) bundle.getSerializable("data");
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("专家讲糖");
        // The stored record, or null, sets the icon's starting selected state, and it is kept so a
        // later un-collect can delete that same record.
        collect = CollectManager.getInstance().queryDataById(data.getId(), Collect.BizType.ARTICLE);
        collectView = addRightIcon(0, R.mipmap.ic_collect);
        collectView.setSelected(collect != null);
        collectView.setBackgroundResource(collect != null ? R.mipmap.ic_collected : R.mipmap.ic_collect);
        collectView.setOnClickListener(view -> {
            boolean result;
            // The selected flag mirrors whether the article is collected. If selected, the held
            // record is deleted. If not, a new record is built with the user id as a string and
            // the article as JSON, then inserted.
            if (collectView.isSelected()) {
                result = CollectManager.getInstance().deleteData(collect);
            } else {
                collect = new Collect(UserManager.getInstance().getUserInfo().getId() + "", Collect.BizType.ARTICLE, data.getId(), JSON.toJSONString(data));
                result = CollectManager.getInstance().insertData(collect);
            }
            // The icon flips only when the database call reports success, so a failed insert or
            // delete leaves the state unchanged.
            if (result) {
                collectView.setSelected(!collectView.isSelected());
                collectView.setBackgroundResource(collectView.isSelected() ? R.mipmap.ic_collected : R.mipmap.ic_collect);
            }
        });
        shareView = addRightIcon(1, R.mipmap.ic_share);
        shareView.setOnClickListener(v -> onRightClick(shareView));
    }

    @Override
    public void onRightClick(View view) {
        if (view==shareView) {
            // The popup is built on first use and then reused; onShare dismisses it before routing
            // the share.
            if (popupWindow == null) popupWindow = new SharePopupWindow(this, this);
            popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    public void initData() {
        String content = String.format(Constants.TWEDIT_CONTENT, data.getId());
        mWebView.loadUrl(content);
    }

    @Override
    public void onShare(SharePopupWindow.Type type) {
        popupWindow.dismiss();
        switch (type) {
            case SINGLE_CHAT:
                ShareManager.getInstance().share2Chat(this, data, SessionTypeEnum.P2P.name());
                break;
            case DOCTOR_GROUP:
                ShareManager.getInstance().share2Chat(this, data, SessionTypeEnum.Team.name());
                break;
            case WECHAT:
                ShareManager.getInstance().share2Wechat(this, data);
                break;
            case WECHAT_CIRCLE:
                ShareManager.getInstance().share2WechatCircle(this, data);
                break;
        }
    }
}

/*
 * Shows a patient's blood sugar summary in native views and in a local HTML page inside a WebView,
 * and lets the current user save or read a comment on it. initData reads the newInstance
 * arguments, loads the page and calls loadData, which fetches type "1" data plus any comment or
 * share given by id. Each data response is pushed as JSON into the page after a delay, and is also
 * summarized into text views from the last group holding records. The page calls back through the
 * "android" bridge to switch type, which repeats the fetch. A saved comment finishes the host
 * activity, returning ids and counts as its result.
 */
package com.solrinia.hsdoctor.fragment.userinfo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.jy.baselibrary.base.BaseFragment;
import com.jy.baselibrary.http.BaseResponse;
import com.jy.baselibrary.http.CRMBaseResponseList;
import com.solrinia.hsdoctor.common.utils.Convert;
import com.scwang.smartrefresh.layout.internal.ProgressDrawable;
import com.tamsiree.rxkit.view.RxToast;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.bean.BloodSugarBean;
import com.solrinia.hsdoctor.bean.BloodSugarCommentInfo;
import com.solrinia.hsdoctor.bean.BloodSugarCommentResult;
import com.solrinia.hsdoctor.bean.BloodSugarInfo;
import com.solrinia.hsdoctor.bean.UserInfo;
import com.solrinia.hsdoctor.http.Api;
import com.solrinia.hsdoctor.manager.UserManager;
import com.solrinia.hsdoctor.network.bean.ApiResponse;
import com.solrinia.hsdoctor.network.levedata.BaseObserver;
import com.solrinia.hsdoctor.network.levedata.BaseObserverCallBack;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class BloodSugarInfoFragment extends BaseFragment<BloodSugarInfoPresenter>
        implements BloodSugarInfoContract.View, TextWatcher, View.OnClickListener {

    private EditText mEtContent;
    private TextView mTvContentCount;
    private WebView mWebView;
    private TextView mTvSend;
    private UserInfo userInfo;
    private TextView mTvShowType;
    private TextView mTvRed, mTvBlue, mTvGreen, mTvRedCount, mTvCount, mTvRate;
    private String sessionId;
    /**
     * When non-empty, the screen shows an existing comment in place of the input box.
     */
    private String commentId;
    private String shareId;
    /**
     * Group whose totals fill the summary views; it is null until a response holds a group with
     * records, and it is reset at the start of each showData.
     */
    private BloodSugarBean bloodSugarBean;
    private ProgressDrawable progressDrawable;
    /**
     * Read from the "blood_show_switch" argument; when false, the page URL gets showTop=0.
     */
    private boolean isShowTab;
    private ImageView mLoadingView;

    /**
     * Convenience form with empty session, comment and share ids, so loadData fetches no comment
     * or share and hides the comment info layout.
     */
    public static BloodSugarInfoFragment newInstance(UserInfo userInfo, boolean blood_show_switch) {
        return newInstance(userInfo, "", "", "", blood_show_switch);
    }

    /**
     * Packs only the user's id and accid, not the whole UserInfo, and initData rebuilds a new
     * UserInfo from them; userInfo must be non-null here.
     */
    public static BloodSugarInfoFragment newInstance(UserInfo userInfo, String sessionId, String commentId,
                                                     String shareId, boolean blood_show_switch) {
        BloodSugarInfoFragment fragment = new BloodSugarInfoFragment();
        Bundle args = new Bundle();
        args.putInt("user_id", userInfo.getId());
        args.putString("yunxin_accid", userInfo.getYunxinAccid());
        args.putString("session_id", sessionId);
        args.putString("comment_id", commentId);
        args.putString("share_id", shareId);
        args.putBoolean("blood_show_switch", blood_show_switch);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Precondition: initData has run, since userInfo is only created there. Updates the id and
     * accid in place and reruns loadData, which refetches data for the new id and repeats the
     * comment and share lookups using the ids from the arguments.
     */
    public void setUserInfo(int userId, String yunxinAccid) {
        userInfo.setId(userId);
        userInfo.setYunxinAccid(yunxinAccid);
        loadData();
    }

    @Override
    public void initView(View view) {
        mWebView = view.findViewById(R.id.web_view);
        // clearCache(true) also drops disk-cached files, not just memory.
        mWebView.clearCache(true);
        // JavaScript must be on for evaluateJavascript and the bridge below to do anything.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);
        // Exposes JavascriptInterface to page script as window.android; only its
        // @JavascriptInterface methods, here appH5Bridge, can be called from the page.
        mWebView.addJavascriptInterface(new JavascriptInterface(), "android");
        // A plain WebViewClient keeps navigation inside this WebView instead of handing URLs to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());

        mEtContent = view.findViewById(R.id.et_content);
        mTvContentCount = view.findViewById(R.id.tv_content_count);

        mTvSend = view.findViewById(R.id.tv_send);

        mTvShowType = view.findViewById(R.id.tv_show_type);

        mTvRed = view.findViewById(R.id.tv_red);
        mTvBlue = view.findViewById(R.id.tv_blue);
        mTvGreen = view.findViewById(R.id.tv_green);
        mTvRedCount = view.findViewById(R.id.tv_red_count);
        mTvCount = view.findViewById(R.id.tv_count);
        mTvRate = view.findViewById(R.id.tv_tate);
        mLoadingView = view.findViewById(R.id.iv_loading_view);
        // The spinner runs until the first evaluateJavascript callback, which stops it and hides
        // mLoadingView.
        progressDrawable = new ProgressDrawable();
        progressDrawable.setColor(Color.parseColor("#666666"));
        mLoadingView.setImageDrawable(progressDrawable);
        progressDrawable.start();
    }

    @Override
    public void setEventListener() {
        // afterTextChanged keeps the character count label in step with the input.
        mEtContent.addTextChangedListener(this);

        mTvSend.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Expects the bundle built by newInstance; blood_show_switch falls back to true only if
        // the key is absent.
        Bundle bundle = getArguments();
        userInfo = new UserInfo();
        userInfo.setId(bundle.getInt("user_id"));
        userInfo.setYunxinAccid(bundle.getString("yunxin_accid"));
        sessionId = bundle.getString("session_id");
        commentId = bundle.getString("comment_id");
        shareId = bundle.getString("share_id");
        isShowTab = bundle.getBoolean("blood_show_switch", true);
        // With isShowTab false the URL ends in blood_sugar.html?type=1&showTop=0; with true it
        // ends in just ?type=1.
        mWebView.loadUrl("file:////android_asset/blood_sugar.html?type=1" + (isShowTab ? "" : "&showTop=0"));

        // Must come after the fields above are read, since loadData uses userInfo, commentId and
        // shareId.
        loadData();

        // Runs after loadData, so the input box can end up hidden by either rule.
        if (userInfo.getId() == UserManager.getInstance().getUserInfo().getId() ||
                UserManager.getInstance().getUserInfo().getRole() != 2) {
            // 查看自己的数据或角色不为 2 时隐藏评论输入框
            view.findViewById(R.id.ll_comment_layout).setVisibility(View.GONE);
        }
    }

    private void loadData() {
        getBloodSugarData("1", String.format("%s", userInfo.getId()));
        // A comment id means read-only mode: the input is hidden and the comment is fetched.
        // Without one, the info area is hidden until showComment reveals it.
        if (!TextUtils.isEmpty(commentId)) {
            view.findViewById(R.id.ll_comment_layout).setVisibility(View.GONE);
            getCommentById(commentId);
        } else {
            view.findViewById(R.id.ll_comment_info_layout).setVisibility(View.GONE);
        }
        // A share id also fetches a comment through the same showComment, so with both ids set the
        // later response decides what is shown.
        if (!TextUtils.isEmpty(shareId)) {
            getShareById(shareId);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Counts UTF-16 chars, e.g. input "hello" shows "5字".
        mTvContentCount.setText(String.format("%s字", s.length()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send:
                String content = mEtContent.getText().toString();
                // Only empty text is rejected; whitespace-only text passes, since
                // TextUtils.isEmpty checks length only.
                if (TextUtils.isEmpty(content)) {
                    RxToast.showToastShort("评论内容不能为空");
                    return;
                }

                // Sends the shown patient's id as user_id and the logged-in user's id as
                // doctor_id, both turned into strings by concatenation.
                saveComment(content, "" + userInfo.getId(),
                        "" + UserManager.getInstance().getUserInfo().getId(), shareId);
                break;

            default:
                break;
        }
    }

    public int getCount() {
        // Zero when no group with records has been shown yet.
        if (null == bloodSugarBean) {
            return 0;
        }

        return bloodSugarBean.getCount();
    }

    public int getUnQualifiedCount() {
        if (null == bloodSugarBean) {
            return 0;
        }

        // Example: redCount 3 and blueCount 2 give 5; the green share is not counted.
        return bloodSugarBean.getRedCount() + bloodSugarBean.getBlueCount();
    }

    @Override
    public void showBloodSugarData(String type, BaseResponse<CRMBaseResponseList<BloodSugarBean>> response) {

    }

    @Override
    public void onCommentSaveFail() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_blood_sugar_info;
    }

    @Override
    public void onCommentSaveSuccessful(String commentId) {
        // Clears the input, then returns the comment id, user ids and both counts to the launching
        // activity under result code 12289 and closes it. The counts come from the group picked by
        // the latest showData, and requireNonNull throws if the fragment is detached.
        mEtContent.setText("");
        Intent intent = new Intent();
        intent.putExtra("comment_id", commentId);
        intent.putExtra("user_id", "" + userInfo.getId());
        intent.putExtra("yunxin_accid", userInfo.getYunxinAccid());
        intent.putExtra("count", getCount());
        intent.putExtra("un_qualified_count", getUnQualifiedCount());
        Objects.requireNonNull(getActivity()).setResult(12289, intent);
        getActivity().finish();
    }

    @Override
    public void showComment(BloodSugarCommentInfo commentInfo) {
        // Empty content hides the info area and leaves the input as it is; otherwise the info area
        // shows and the input is hidden.
        if (TextUtils.isEmpty(commentInfo.getContent())) {
            view.findViewById(R.id.ll_comment_info_layout).setVisibility(View.GONE);
        } else {
            CircleImageView ivDoctorAvatar = view.findViewById(R.id.iv_doctor_avatar);
            TextView tvDoctorName = view.findViewById(R.id.tv_doctor_name);
            TextView tvCommentContent = view.findViewById(R.id.tv_comment_content);
            view.findViewById(R.id.ll_comment_info_layout).setVisibility(View.VISIBLE);
            tvCommentContent.setText(commentInfo.getContent());
            view.findViewById(R.id.ll_comment_layout).setVisibility(View.GONE);
            tvDoctorName.setText(commentInfo.getDoctorUserName());
            // The default head image covers loading, load failure, and a null avatar URL
            // (fallback).
            Glide.with(this).load(commentInfo.getDoctorAvatar())
                    .error(R.mipmap.ic_default_head_man)
                    .placeholder(R.mipmap.ic_default_head_man)
                    .fallback(R.mipmap.ic_default_head_man).into(ivDoctorAvatar);
        }
    }

    @Override
    public boolean showActionBar() {
        return false;
    }

    /**
     * Its bridge methods are invoked on the WebView's bridge thread, not the main thread.
     */
    public class JavascriptInterface {

        @android.webkit.JavascriptInterface
        public void appH5Bridge(String data) {
            JSONObject jsonObject = JSON.parseObject(data);
            getHandler().post(() -> {
                getBloodSugarData(jsonObject.getString("value"), String.format("%s", userInfo.getId()));
            });
        }
    }

    /**
     * Each call refetches, observed with the fragment as owner. On success, the raw response is
     * first queued for the page, then the inner list fills the native views.
     */
    private void getBloodSugarData(String type, String userId) {
        Api.Companion.getBloodSugarApi()
                .getBloodSugarData(type, userId)
                .observe(this, new BaseObserver<>(
                        new BaseObserverCallBack<ApiResponse<CRMBaseResponseList<BloodSugarBean>>>() {

                            @Override
                            public void onSuccess(ApiResponse<CRMBaseResponseList<BloodSugarBean>> response) {
                                attachData2Html(response);
                                showData(type, response.getData().getData());
                            }
                        }
                ));
    }

    private void showData(String type, List<BloodSugarBean> data) {
        // Only type "1" gets the seven-day label; any other type gets the fourteen-day one. All
        // figures are reset first, so they stay at zero when no group has records.
        mTvShowType.setText("1".equals(type) ? "近七天血糖数据" : "近十四天血糖数据");
        mTvRed.setText("0%");
        mTvBlue.setText("0%");
        mTvGreen.setText("0%");
        mTvRedCount.setText("0");
        mTvCount.setText("0");
        mTvRate.setText("0");

        bloodSugarBean = null;

        // Scans from the end and stops at the first group with records, so it picks the last such
        // group. For example, with groups [A with 2 records, B empty, C empty] it picks A.
        for (int i = data.size() - 1; i >= 0; i--) {
            if (!data.get(i).getList().isEmpty()
                    && data.get(i).getList().size() > 0) {
                bloodSugarBean = data.get(i);
                BloodSugarInfo bloodSugarInfo = bloodSugarBean.getList().get(bloodSugarBean.getList().size() - 1);
                String[] date = bloodSugarInfo.getRecordAt().split(" ");
                String month = date[0];
                String time = date[1];
                time = time.substring(0, time.length() - 3);

                String value = bloodSugarInfo.getValue();
                value = value.contains(".") ? value : value;

                String mealType = bloodSugarInfo.getUserMealFlag();
                if ("4".equals(mealType) || "7".equals(mealType)) {
                } else if ("5".equals(mealType) || "8".equals(mealType)) {
                } else if ("6".equals(mealType) || "9".equals(mealType)) {
                } else if ("10".equals(mealType) || "11".equals(mealType)) {
                } else if ("12".equals(mealType)) {
                }

                // Red, blue, green and rate are shown as the server sends them; the two counts are
                // formatted from ints.
                mTvRed.setText(bloodSugarBean.getRed());
                mTvBlue.setText(bloodSugarBean.getBlue());
                mTvGreen.setText(bloodSugarBean.getGreen());
                mTvRedCount.setText(String.format("%s", bloodSugarBean.getRedCount()));
                mTvCount.setText(String.format("%s", bloodSugarBean.getCount()));
                mTvRate.setText(bloodSugarBean.getRate());

                break;
            }
        }
    }

    private void attachData2Html(ApiResponse<CRMBaseResponseList<BloodSugarBean>> response) {
        // 延时 300ms 后将数据传给 H5 页面
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The JSON is wrapped as a quoted JS string literal, so the page's appH5Bridge
                // receives a string to parse, not an object.
                mWebView.evaluateJavascript(
                        "javascript:appH5Bridge(" + toJsStringLiteral(Convert.toJson(response)) + ")",
                        result -> {
                            // The spinner stops and hides on the first callback, whatever the page
                            // returns. The callback value is JSON-encoded, so a returned string
                            // success arrives with its quotes.
                            progressDrawable.stop();
                            mLoadingView.setVisibility(View.GONE);
                            if ("\"success\"".equals(result)) {
                            } else {

                            }
                        });
            }
        }, 300);
    }

    /**
     * Turns any string into a single-quoted JS literal. Quotes and backslashes are escaped, and
     * CR, LF, U+2028, U+2029 and other chars below 0x20 become escapes, so the literal stays on
     * one source line. Example: a'b followed by a newline becomes 'a\'b\n'.
     */
    private static String toJsStringLiteral(String s) {
        // Sixteen chars of headroom for escapes before the builder has to grow.
        StringBuilder sb = new StringBuilder(s.length() + 16);
        sb.append('\'');
        for (char c : s.toCharArray()) {
            switch (c) {
                case '\'':
                    sb.append("\\'");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\u2028':
                case '\u2029':
                    sb.append(String.format("\\u%04x", (int) c));
                    break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
                    break;
            }
        }
        sb.append('\'');
        return sb.toString();
    }

    private void saveComment(String content, String userId, String doctorId, String shareId) {
        // Null doctor or share ids are sent as empty strings; userId and content are sent as
        // given.
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("user_id", userId);
        parameter.put("doctor_id", doctorId == null ? "" : doctorId);
        parameter.put("share_id", shareId == null ? "" : shareId);
        parameter.put("content", content);

        Api.Companion.getBloodSugarApi()
                .saveComment(parameter)
                .observe(this, new BaseObserver<>(
                        new BaseObserverCallBack<ApiResponse<BloodSugarCommentResult>>() {

                            @Override
                            public void onSuccess(ApiResponse<BloodSugarCommentResult> response) {
                                // Reads the id from the nested data object and hands it to
                                // onCommentSaveSuccessful, which finishes the activity.
                                BloodSugarCommentResult result = response.getData().getData();
                                onCommentSaveSuccessful(result.id);
                            }
                        })
                );
    }

    private void getCommentById(String commentId) {
        Api.Companion.getBloodSugarApi()
                .getCommentById(commentId)
                .observe(this, new BaseObserver<>(
                        new BaseObserverCallBack<ApiResponse<CRMBaseResponseList<BloodSugarCommentInfo>>>() {

                            @Override
                            public void onSuccess(ApiResponse<CRMBaseResponseList<BloodSugarCommentInfo>> response) {
                                // Only the first comment in the list is shown; an empty list shows
                                // a toast instead.
                                List<BloodSugarCommentInfo> infos = response.getData().getData();
                                if (infos.size() > 0) {
                                    showComment(infos.get(0));
                                } else {
                                    toast("数据异常");
                                }
                            }
                        })
                );
    }

    /**
     * Called with shareId. The first result goes to showComment and an empty list shows a toast,
     * as in getCommentById.
     */
    private void getShareById(String commentId) {
        Api.Companion.getBloodSugarApi()
                .getShareById(commentId)
                .observe(this, new BaseObserver<>(
                        new BaseObserverCallBack<ApiResponse<CRMBaseResponseList<BloodSugarCommentInfo>>>() {

                            @Override
                            public void onSuccess(ApiResponse<CRMBaseResponseList<BloodSugarCommentInfo>> response) {
                                List<BloodSugarCommentInfo> infos = response.getData().getData();
                                if (infos.size() > 0) {
                                    showComment(infos.get(0));
                                } else {
                                    toast("数据异常");
                                }
                            }
                        })
                );
    }
}

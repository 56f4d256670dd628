/*
 * Keyword search over articles with cursor-style paging. Pressing the keyboard's search action
 * clears the list, resets lastId to "0" and requests the first page. Each load-more request sends
 * the id of the last item received. Results arrive through showData, which updates the total,
 * advances lastId and appends items. Tapping an item raises its local read count and opens
 * ExpertLectureInfoActivity with that bean.
 */
package com.solrinia.hsdoctor.activity.expertlecture;

import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.jy.baselibrary.base.BaseActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tamsiree.rxkit.RxBarTool;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.adapter.ExpertLectureAdapter;
import com.solrinia.hsdoctor.bean.ExpertLectureBean;
import com.solrinia.hsdoctor.bean.ExpertLectureListBean;
import com.solrinia.hsdoctor.http.Api;
import com.solrinia.hsdoctor.listener.SimpleTextWatcher;
import com.solrinia.hsdoctor.network.bean.ApiResponse;
import com.solrinia.hsdoctor.network.levedata.BaseObserver;
import com.solrinia.hsdoctor.network.levedata.BaseObserverCallBack;

import java.util.ArrayList;
import java.util.Objects;

public class ExpertLectureSearchActivity extends BaseActivity implements ExpertLectureSearchContract.View, OnItemClickListener {

    private EditText mEtContent;
    private ImageView mIvClear;
    private TextView mTvTotal;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private ExpertLectureAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Paging cursor: "0" means start from the beginning, otherwise it holds the id of the last
     * item shown. For example, after a page ending at id "57" the next load-more sends "57".
     */
    private String lastId = "0";

    @Override
    public void initView() {
        RxBarTool.transparencyBar(this);
        RxBarTool.StatusBarLightMode(this);
        mEtContent = findViewById(R.id.et_content);
        mIvClear = findViewById(R.id.iv_clear);
        mTvTotal = findViewById(R.id.tv_total);
        mRefreshLayout = findViewById(R.id.refresh_layout);
        mRecyclerView = findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new ExpertLectureAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public void setEventListener() {
        findViewById(com.jy.im.R.id.iv_back).setOnClickListener(v -> finish());
        mIvClear.setOnClickListener(v -> mEtContent.setText(""));
        mEtContent.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Any edit resets lastId to "0"; only an empty field also hides the clear button
                // and clears the total and the list.
                if (s.length() > 0) {
                    mIvClear.setVisibility(View.VISIBLE);
                } else {
                    mIvClear.setVisibility(View.GONE);
                    mTvTotal.setText("");
                    mAdapter.setNewInstance(new ArrayList<>());
                }
                lastId = "0";
            }
        });
        mEtContent.setOnEditorActionListener((v, actionId, event) -> {
            // Returning true consumes only the search action; other editor actions return false
            // and keep their default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideKeyboard(mEtContent);
                // The list and cursor are reset before the request, so the first page replaces
                // earlier results instead of being appended to them.
                mAdapter.setNewInstance(new ArrayList<>());
                lastId = "0";
                search(lastId, mEtContent.getText().toString());
                return true;
            }
            return false;
        });
        // Load-more reuses the current cursor and whatever text is in the field at that moment.
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> search(lastId, mEtContent.getText().toString()));
    }

    @Override
    public void showData(ExpertLectureListBean bean) {
        // Closes the refresh footer on every response, including empty pages.
        mRefreshLayout.closeHeaderOrFooter();
        mTvTotal.setText(String.format("为您找到%s条相关文章", bean.getTotal()));
        // An empty page leaves lastId and the list unchanged, so the next load-more repeats the
        // same cursor.
        if (bean.getList().size() > 0) {
            lastId = bean.getList().get(bean.getList().size()-1).getId();
            mAdapter.addData(bean.getList());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_expert_lecture_search;
    }

    @Override
    public boolean showActionBar() {
        return false;
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        ExpertLectureBean bean = (ExpertLectureBean) adapter.getItem(position);
        // Raises the read count on the list's own bean object before passing it as the "data"
        // extra; no row refresh is requested here.
        bean.setReadnumber(bean.getReadnumber() + 1);
        Intent intent = new Intent(this, ExpertLectureInfoActivity.class);
        intent.putExtra("data", bean);
        startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the search exit animation on every finish, including the one from the back icon.
        overridePendingTransition(0, R.anim.anim_search_exit);
    }

    private void search(String lastId, String content) {
        Api.Companion.getArticleApi().search(lastId, content)
                .observe(this, new BaseObserver<>(new BaseObserverCallBack<ApiResponse<ExpertLectureListBean>>() {
                            @Override
                            public void onSuccess(ApiResponse<ExpertLectureListBean> expertLectureListBeanApiResponse) {
                                // requireNonNull throws if the response carries no data, rather
                                // than passing null into showData.
                                showData(Objects.requireNonNull(expertLectureListBeanApiResponse.getData()));

                            }
                        })
                );
    }
}

/*
 * Shows expert lectures in a vertical list that pages by cursor: each request sends the id of the
 * last item already shown, and "0" means the first page. initData, onLoadMore and onRefresh all
 * call articleList. A successful response reaches showDatas, which moves the cursor and appends
 * the page. A pull-to-refresh resets the cursor and the adapter before loading again. Taps on the
 * search header open the search screen, and taps on lecture rows open the detail screen. Requests
 * go straight to the article API from this class rather than through the presenter.
 */
package com.solrinia.hsdoctor.fragment.message;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.jy.baselibrary.base.BaseFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.internal.ProgressDrawable;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.tamsiree.rxkit.view.RxToast;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.activity.expertlecture.ExpertLectureSearchActivity;
import com.solrinia.hsdoctor.activity.expertlecture.ExpertLectureInfoActivity;
import com.solrinia.hsdoctor.adapter.ExpertLectureAdapter;
import com.solrinia.hsdoctor.bean.ExpertLectureBean;
import com.solrinia.hsdoctor.bean.ExpertLectureListBean;
import com.solrinia.hsdoctor.http.Api;
import com.solrinia.hsdoctor.network.bean.ApiResponse;
import com.solrinia.hsdoctor.network.levedata.BaseObserver;
import com.solrinia.hsdoctor.network.levedata.BaseObserverCallBack;

import java.util.List;

public class ExpertLectureFragment extends BaseFragment<ExpertLecturePresenter> implements ExpertLectureContract.View,
        OnRefreshLoadMoreListener, OnItemClickListener, IMessageFragment {
    private RecyclerView mRvContent;
    private ExpertLectureAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private SmartRefreshLayout mRefreshLayout;

    private ImageView mProgress;
    private ProgressDrawable mProgressDrawable;
    /**
     * Paging cursor holding the id of the last lecture appended, or "0" before any page has
     * loaded. Every request reads it; only showDatas, onRefresh and onDestroyView change it.
     */
    private String lastId = "0";

    @Override
    public void initView(View view) {
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        mRvContent = view.findViewById(R.id.rv_content);
        mLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        mRvContent.setLayoutManager(mLayoutManager);
        mAdapter = new ExpertLectureAdapter(getContext());
        mRvContent.setAdapter(mAdapter);
        mAdapter.setNewInstance();
        mProgress = view.findViewById(R.id.iv_process);
        mProgressDrawable = new ProgressDrawable();
        mProgressDrawable.setColor(0xff666666);
        mProgress.setImageDrawable(mProgressDrawable);
    }

    @Override
    public void setEventListener() {
        mAdapter.setOnItemClickListener(this);
        mRefreshLayout.setOnRefreshLoadMoreListener(this);
    }

    @Override
    public void initData() {
        // The spinner is started only here, for the first load; showDatas or onFail stops it when
        // that request ends.
        mProgressDrawable.start();
        articleList(lastId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_expert_lecture;
    }


    @Override
    public boolean showActionBar() {
        return false;
    }

    @Override
    public void showDatas(List<ExpertLectureBean> expertLectureBeans) {
        mProgress.setVisibility(View.GONE);
        mProgressDrawable.stop();
        // The header or footer is closed before the empty check, so a refresh or load-more also
        // finishes when no items come back.
        mRefreshLayout.closeHeaderOrFooter();
        // An empty page leaves lastId unchanged, so a further load-more asks for the same cursor
        // again.
        if (expertLectureBeans.size() == 0) {
            RxToast.showToastShort("没有更多的数据了");
            return;
        }
        // The last item's id becomes the next cursor: if a page ends with a lecture whose id is
        // "57", the next onLoadMore sends "57".
        lastId = expertLectureBeans.get(expertLectureBeans.size() - 1).getId();
        mAdapter.addData(expertLectureBeans);
    }


    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        switch (adapter.getItemViewType(position)) {
            // search header
            case 1001:
                startActivity(new Intent(getContext(), ExpertLectureSearchActivity.class));
                getActivity().overridePendingTransition(R.anim.anim_search_enter,
                        R.anim.anim_login_enter);
                break;
            // lecture item
            case 1002:
                ExpertLectureBean expertLectureBean = (ExpertLectureBean) adapter.getItem(position);
                // The read count is raised on the list's own bean before the bean goes into the
                // intent, so the detail screen receives the incremented value.
                expertLectureBean.setReadnumber(expertLectureBean.getReadnumber() + 1);
                Intent intent = new Intent(getContext(), ExpertLectureInfoActivity.class);
                intent.putExtra("data", expertLectureBean);
                startActivity(intent);
                break;
        }
    }


    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        articleList(lastId);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The cursor and the adapter are reset before the request, so the refreshed list starts
        // again from the first page instead of appending to the old rows.
        lastId = "0";
        mAdapter.setNewInstance();
        articleList(lastId);
    }

    @Override
    public void scrollToTop() {
        // mRvContent is assigned only in initView, so a call made before the view exists returns
        // without scrolling.
        if (mRvContent == null) {
            return;
        }
        mRvContent.smoothScrollToPosition(0);
    }

    /**
     * The request is bound to this fragment's lifecycle, so results after the fragment stops are
     * not delivered. A failure stops the spinner and closes the refresh header or footer, so the
     * page can be pulled again.
     */
    private void articleList(String lastId) {
        Api.Companion.getArticleApi().articleList(lastId).observe(this,
                new BaseObserver<>(new BaseObserverCallBack<ApiResponse<ExpertLectureListBean>>() {
                    @Override
                    public void onSuccess(ApiResponse<ExpertLectureListBean> expertLectureListBeanApiResponse) {
                        showDatas(expertLectureListBeanApiResponse.getData().getList());
                    }

                    @Override
                    public void onFail(String message) {
                        super.onFail(message);
                        mProgress.setVisibility(View.GONE);
                        mProgressDrawable.stop();
                        mRefreshLayout.closeHeaderOrFooter();
                    }
                }));
    }

    @Override
    public void onDestroyView() {
        // The fragment instance can outlive its view, and initData loads from lastId, so resetting
        // it here makes the next load start at "0" rather than after the old last item.
        lastId = "0";
        super.onDestroyView();
    }
}

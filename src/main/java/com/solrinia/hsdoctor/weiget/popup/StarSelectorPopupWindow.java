/*
 * Lets the user pick one member from the interaction ranking and submit them as the interaction
 * star. On construction it requests the ranking for the group's interaction id, numbers the
 * entries and appends them to the adapter. Tapping a row checks only that row and stores its user
 * id. The select button then sends the group tid, that user id, the interaction id and the current
 * user's yunxinAccid, and dismisses the popup when the request succeeds. mContext must be a
 * LifecycleOwner, since each request is observed with it.
 */
package com.solrinia.hsdoctor.weiget.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.adapter.InteractiveStarSelectAdapter;
import com.solrinia.hsdoctor.bean.interaction.InteractionStarReward;
import com.solrinia.hsdoctor.bean.interaction.StarInteractionListBean;
import com.solrinia.hsdoctor.common.bean.group.GroupInfo;
import com.solrinia.hsdoctor.http.Api;
import com.solrinia.hsdoctor.manager.UserManager;
import com.solrinia.hsdoctor.network.bean.ApiResponse;
import com.solrinia.hsdoctor.network.levedata.BaseObserver;
import com.solrinia.hsdoctor.network.levedata.BaseObserverCallBack;

import java.util.List;

/**
 * 选择互动之星
 */
public class StarSelectorPopupWindow extends PopupWindow implements  InteractiveStarSelectAdapter.OnItemClickListener{
    private View view;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private InteractiveStarSelectAdapter<InteractionStarReward> adapter;
    /**
     * Null until the ranking response arrives; onItemClickGive walks this list to move the checked
     * flag.
     */
    private List<InteractionStarReward> memberList;
    private Button btnSelect;
    /**
     * 0 means nothing has been chosen yet, and the select button sends nothing while it stays 0.
     */
    private int selectUserId=0;
    private Context mContext;
    private GroupInfo groupInfo;


    public StarSelectorPopupWindow(Context mContext,GroupInfo groupInfo){
        this.groupInfo=groupInfo;
        this.mContext=mContext;
        view = LayoutInflater.from(mContext).inflate(R.layout.popup_window_star_selector, null);
        setContentView(view);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#33000000")));
        setFocusable(true);
        initView();
    }
    private void initView() {
        view.findViewById(R.id.tv_close).setOnClickListener(view->dismiss());
        recyclerView= view.findViewById(R.id.rv_star_list);
        btnSelect= view.findViewById(R.id.btn_px);
        linearLayoutManager=new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new InteractiveStarSelectAdapter<>();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // Requested once during construction; addData appends, so the list starts empty and fills
        // when the response arrives.
        getData();
        btnSelect.setOnClickListener(view->setStarInteraction());
    }

    private  void  getData(){
        Api.Companion.getInteractionApi().getInteractionRank(groupInfo.getInteractionId()).observe(
                (LifecycleOwner) mContext, new BaseObserver<>(new BaseObserverCallBack<ApiResponse<StarInteractionListBean>>() {
                    @Override
                    public void onSuccess(ApiResponse<StarInteractionListBean> listApiResponse) {
                        List<InteractionStarReward> list= listApiResponse.getData().getList();
                        for(int i=0;i<list.size();i++){
                            // Numbers entries from 1 in list order; with three entries they get 1,
                            // 2 and 3.
                            list.get(i).setIndex(i+1);
                        }
                        memberList = list;
                        adapter.addData(memberList);
                    }
                })
        );
    }


    @Override
    public void onItemClickGive(InteractionStarReward interactionStarReward) {

        for(int i=0;i<memberList.size();i++){
            if(memberList.get(i)==interactionStarReward){
                selectUserId= memberList.get(i).getUser_id();
                memberList.get(i).setChecked(true);
            }else {
                memberList.get(i).setChecked(false);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private  void  setStarInteraction(){
        // No request is sent until a row has been picked.
        if(selectUserId!=0){
            Api.Companion.getInteractionApi().setStarInteraction(groupInfo.tid,selectUserId,groupInfo.getInteractionId(), UserManager.getInstance().getUserInfo().yunxinAccid).observe(
                    (LifecycleOwner) mContext, new BaseObserver<>(new BaseObserverCallBack<ApiResponse<Object>>() {
                        @Override
                        public void onSuccess(ApiResponse<Object> objectApiResponse) {
                            // Dismisses only from the success callback.
                            dismiss();
                        }
                    })
            );
        }

    }

}

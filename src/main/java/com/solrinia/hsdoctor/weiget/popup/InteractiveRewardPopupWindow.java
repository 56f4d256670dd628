/*
 * Shows a full-screen reward sheet for a group interaction, with two tabs (coin amounts and red
 * envelopes) sharing one horizontal list. On construction it loads the user's remaining coins and
 * red envelopes for the group's interaction id. setDataList then builds both row lists and puts
 * the one for the current tab into the shared adapter. Tapping a row opens a confirm dialog, then
 * sends a coin or red-envelope reward request and dismisses the popup. A successful reward updates
 * the balance label, reloads user data and reports a message and image address to the listener.
 * mContext must be a LifecycleOwner, since every request is observed with it.
 */
package com.solrinia.hsdoctor.weiget.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.tamsiree.rxkit.view.RxToast;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.adapter.InteractiveRewAdapter;
import com.solrinia.hsdoctor.bean.interaction.InteractionRewardInfo;
import com.solrinia.hsdoctor.bean.interaction.RewardInteractionListBean;
import com.solrinia.hsdoctor.common.bean.group.GroupInfo;
import com.solrinia.hsdoctor.http.Api;
import com.solrinia.hsdoctor.manager.UserManager;
import com.solrinia.hsdoctor.network.bean.ApiResponse;
import com.solrinia.hsdoctor.network.levedata.BaseObserver;
import com.solrinia.hsdoctor.network.levedata.BaseObserverCallBack;
import com.solrinia.hsdoctor.weiget.dialog.ConfirmCancelDialog;

import java.util.ArrayList;
import java.util.List;

public class InteractiveRewardPopupWindow extends PopupWindow implements View.OnClickListener, InteractiveRewAdapter.OnItemClickListener {
    private  Context mContext;
    private  View view;
    private TextView tvHaveCount;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Shared by both tabs; onClick and setDataList swap its whole list instead of keeping two
     * adapters.
     */
    private InteractiveRewAdapter<GiveBean> adapter;
    /**
     * Both row lists are built only in setDataList, so they stay null until the first info request
     * succeeds.
     */
    private List<GiveBean> redEnvelopeList;
    private List<GiveBean> coinList;
    private GroupInfo groupInfo;

    /**
     * Row model for both tabs: item type 1001 marks a coin amount and 1002 a red envelope, which
     * onItemClickGive uses to choose the path. As an inner class, each instance holds a reference
     * to this popup.
     */
    public class GiveBean implements MultiItemEntity {
        /**
         * Red-envelope id sent with the reward request; coin rows leave it at 0.
         */
        public int id;
        /**
         * Set to 1 when a coin amount exceeds the balance at build time, otherwise 0; red-envelope
         * rows are always 0.
         */
        public int btnStatus;
        //数量
        public String count;
        //显示文本
        public String countStr;
        //输入框状态
        public int inputStatus;
        private int itemType;
        public void setId(int id) { this.id = id; }
        public int getId() { return id; }
        public void setBtnStatus(int btnStatus) {
            this.btnStatus = btnStatus;
        }
        public void setCount(String count) {
            this.count = count;
        }
        public void setInputStatus(int inputStatus) {
            this.inputStatus = inputStatus;
        }
        public int getBtnStatus() {
            return btnStatus;
        }
        public int getInputStatus() {
            return inputStatus;
        }
        public String getCount() {
            return count;
        }
        @Override
        public int getItemType() {
            return itemType;
        }
        public void setItemType(int itemType) {
            this.itemType = itemType;
        }
        public void setCountStr(String countStr) {
            this.countStr = countStr;
        }
        public String getCountStr() {
            return countStr;
        }
    }

    /**
     * Remaining coin balance from the latest response; read when building coin rows and when
     * checking an entered amount.
     */
    private  int coin;
    /**
     * Number of red envelopes left, taken as the size of the returned list rather than from a
     * separate field.
     */
    private  int redEnvelope;
    /**
     * Red envelopes from the latest response; setDataList turns each one into a row.
     */
    private List<InteractionRewardInfo> list;

    public InteractiveRewardPopupWindow(Context mContext, GroupInfo groupInfo,OnInteractiveRewardListener onInteractiveRewardListener) {
        this.mContext=mContext;
        this.groupInfo = groupInfo;
        view = LayoutInflater.from(mContext).inflate(R.layout.popup_window_interactive_reward, null);
        setContentView(view);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#33000000")));
        setFocusable(true);
        this.onInteractiveRewardListener = onInteractiveRewardListener;
        initView();
    }

    private void initView() {
        view.findViewById(R.id.tv_close).setOnClickListener(view->dismiss());
        recyclerView= view.findViewById(R.id.rv_redenvelope_list);
        tvHaveCount = (TextView) view.findViewById(R.id.tv_have_count);
        tvTitleCoin = (TextView) view.findViewById(R.id.tv_title_coin);
        tvTitleRedEnvelope = (TextView) view.findViewById(R.id.tv_title_red_envelope);
        linearLayoutManager=new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL,false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new InteractiveRewAdapter<>();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        tvTitleCoin.setOnClickListener(this);
        tvTitleRedEnvelope.setOnClickListener(this);
        recyclerView.setVisibility(View.VISIBLE);
        // Loads data during construction, before the popup is shown; the rows fill in whenever the
        // response arrives.
        getData();
    }


    private  void  getData() {
        Api.Companion.getInteractionApi().getInteractionRewardInfo(groupInfo.getInteractionId()).observe(
                (LifecycleOwner) mContext, new BaseObserver<>(new BaseObserverCallBack<ApiResponse<RewardInteractionListBean>>() {
                    @Override
                    public void onSuccess(ApiResponse<RewardInteractionListBean> rewardInteractionListBeanApiResponse) {
                        // Both counts are replaced from the server on each load.
                        coin= rewardInteractionListBeanApiResponse.getData().getCoin_over();
                        redEnvelope = rewardInteractionListBeanApiResponse.getData().getList().size();
                        // The count follows the tab on show, which may have been switched before
                        // this arrived.
                        if (Type.COIN == mIndex) {
                            tvHaveCount.setText(String.format("剩余金币：%s", coin+""));
                        } else {
                            tvHaveCount.setText(String.format("剩余红包：%s", redEnvelope+""));
                        }
                        // Must be stored before setDataList runs, because it reads this list to
                        // build the red-envelope rows.
                        list = rewardInteractionListBeanApiResponse.getData().getList();
                        setDataList();
                    }
                }));
    }


    /**
     * Rebuilds both row lists from coin and list, then shows the one matching mIndex. Coin rows
     * are fixed amounts 1, 5, 10 and 20, plus a custom entry. For example, with coin 7 the 1 and 5
     * rows get btnStatus 0, while the 10, 20 and custom rows get 1. list must be non-null when
     * this runs.
     */
    public  void setDataList(){
        //金币数
        coinList =new ArrayList<>();
        for(int i=0;i<5;i++){
            GiveBean bean=new GiveBean();
            // Index 0 maps to 1 and index 3 to 20; the rest use 5*i, giving 5 and 10, and 20 for
            // the custom row at index 4.
            int count= 0;
            if(i==0){
                count=1;
            }else if(i==3){
                count=20;
            }else{
                count=5*i;
            }
            // The custom row is compared using 20, so it is flagged whenever the balance is below
            // 20.
            bean.setBtnStatus(count>coin?1:0);
            bean.setCount(i==4?"自定义":count+"");
            bean.setCountStr(bean.getCount()+"金币");
            // inputStatus 1 marks only the custom row, whose count is a text label rather than a
            // number.
            bean.setInputStatus(i==4?1:0);
            bean.setItemType(1001);
            coinList.add(bean);
        }
        //红包
        redEnvelopeList =new ArrayList<>();
        for(int i=0;i<list.size();i++){
            GiveBean bean=new GiveBean();
            bean.setId(list.get(i).getId());
            bean.setBtnStatus(0);
            bean.setCount(list.get(i).getValue());
            bean.setCountStr(bean.getCount()+"元红包");
            bean.setInputStatus(0);
            bean.setItemType(1002);
            redEnvelopeList.add(bean);
        }

       if(Type.COIN== mIndex){
           adapter.setList(coinList);
       }else{
           adapter.setList(redEnvelopeList);
       }

    }

    /**
     * Which tab is on show; separate from the int type codes passed to rewardConfirmDialog.
     */
    public enum Type{
        RED_ENVELOPE,COIN
    }

    /**
     * Starts on the coin tab; getData, setDataList and onClick all read it.
     */
    private Type mIndex = Type.COIN;

    private TextView tvTitleCoin;
    private TextView tvTitleRedEnvelope;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_title_coin:
                if(Type.COIN== mIndex)return;
                tvHaveCount.setText(String.format("剩余金币：%s", coin+""));
                adapter.setList(coinList);
                tvTitleRedEnvelope.setTextColor(view.getContext().getResources().getColor(R.color.color_868998));
                tvTitleCoin.setTextColor(view.getContext().getResources().getColor(R.color.color_3c414d));
                mIndex = Type.COIN;
                break;
            case R.id.tv_title_red_envelope:
                if(Type.RED_ENVELOPE== mIndex)return;
                adapter.setList(redEnvelopeList);
                tvHaveCount.setText(String.format("剩余红包：%s", redEnvelope+""));
                tvTitleRedEnvelope.setTextColor(view.getContext().getResources().getColor(R.color.color_3c414d));
                tvTitleCoin.setTextColor(view.getContext().getResources().getColor(R.color.color_868998));
                mIndex = Type.RED_ENVELOPE;
                break;
        }
    }

    @Override
    public void onItemClickGive(Integer i,GiveBean bean,String count) {
        if(1001 == i){
            //金币
            if(count==null||"".equals(count))return;
            int mConint=Integer.parseInt(count);

            if (mConint > 0 && mConint > coin) {
                RxToast.showToastShort("超过拥有的金币");
                return;
            }
            rewardConfirmDialog(count,0,0);
        }else {
            //红包
            rewardConfirmDialog(count,1,bean.getId());
        }

    }
    /**
     * type 0 means coin and 1 means red envelope; id is used only for red envelopes.
     */
    private void rewardConfirmDialog(String count,int type,int id){
        String s="确认打赏"+count+"金币吗？";
        if(1==type){
            s="确认打赏"+count+"元红包吗？";
        }
        new ConfirmCancelDialog(mContext, s, new ConfirmCancelDialog.OnConfirmCancelListener() {
            @Override
            public void onConfirm() {
                if(1==type){
                    onRedEnvelopeReward(id,count);
                }else{
                    onCoinReward(Integer.parseInt(count));
                }
                // Dismisses right after the request starts, not after its result; the success
                // callbacks still update this window's views and notify the listener.
                dismiss();
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }
    private OnInteractiveRewardListener onInteractiveRewardListener;

    /**
     * Receives a type tag, a text message and an image address after each successful reward.
     */
    public interface OnInteractiveRewardListener {
        void onInteractiveReward(String type,String msg, String imgUrl);
    }
    /**
     * Sends a coin reward to the group's doctor, using request type 1 and red-envelope id 0. On
     * success it takes the new coin value from the response and updates the label. The coin rows
     * are not rebuilt, so their btnStatus flags still reflect the balance from the last
     * setDataList.
     */
    private void onCoinReward(int sendCoin) {
        Api.Companion.getInteractionApi().useRewardCoin(1, groupInfo.getDoctorId(), sendCoin, groupInfo.getInteractionId(), 0)
                .observe((LifecycleOwner) mContext, new BaseObserver<>(new BaseObserverCallBack<ApiResponse<RewardInteractionListBean>>() {
                    @Override
                    public void onSuccess(ApiResponse<RewardInteractionListBean> rewardInteractionListBeanApiResponse) {
                        RxToast.showToastShort(rewardInteractionListBeanApiResponse.getMessage());
                        coin = rewardInteractionListBeanApiResponse.getData().getCoin_over();
                        tvHaveCount.setText(String.format("剩余金币：%s", coin + ""));
                        // Reloads user data from the network through the shared UserManager.
                        UserManager.getInstance().refreshForNet((LifecycleOwner) mContext);
                        if (onInteractiveRewardListener != null) {
                            onInteractiveRewardListener.onInteractiveReward("jinbi",String.format("赠送的%d金币", sendCoin),"https://www.app-host.example/mobile/appconfig/message/images/jinbi.png");
                        }
                    }
                }));
    }


    /**
     * Sends the chosen red-envelope id using request type 2 and a coin count of 0. On success the
     * returned list replaces the current one, and setDataList rebuilds both tabs from it. The
     * listener gets the same type tag as the coin path.
     */
    private void onRedEnvelopeReward(int id,String count) {
        Api.Companion.getInteractionApi().useRewardCoin(2, groupInfo.getDoctorId(), 0, groupInfo.getInteractionId(),id)
                .observe((LifecycleOwner) mContext, new BaseObserver<>(new BaseObserverCallBack<ApiResponse<RewardInteractionListBean>>() {
                            @Override
                            public void onSuccess(ApiResponse<RewardInteractionListBean> rewardInteractionListBeanApiResponse) {
                                RxToast.showToastShort(rewardInteractionListBeanApiResponse.getMessage());
                                redEnvelope = rewardInteractionListBeanApiResponse.getData().getList().size();
                                list = rewardInteractionListBeanApiResponse.getData().getList();
                                setDataList();
                                // The label is set to the red-envelope count whichever tab mIndex
                                // holds.
                                tvHaveCount.setText(String.format("剩余红包：%s", redEnvelope + ""));
                                UserManager.getInstance().refreshForNet((LifecycleOwner) mContext);
                                if (onInteractiveRewardListener != null) {
                                    String showMsg = count;
                                    // Removes every ".00" from the amount, so "5.00" shows as "5"
                                    // while "5.50" stays unchanged.
                                    if (null != count && count.contains(".00"))
                                        showMsg = count.replace(".00", "");
                                    onInteractiveRewardListener.onInteractiveReward("jinbi", String.format("赠送的%s元红包", showMsg), "https://www.app-host.example/mobile/appconfig/message/images/hongbao.png");
                                }
                            }
                        })
                );
    }
}

/*
 * Response holding "coupon_list" as InteractionRewardInfo entries and a remaining coin count;
 * Lombok gives both fields a getter, but only the list gets a setter.
 */
package com.solrinia.hsdoctor.bean.interaction;

import com.google.gson.annotations.SerializedName;
import com.jy.baselibrary.http.BaseResponse;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
public class RewardInteractionListBean extends BaseResponse<RewardInteractionListBean> {

    @Setter
    @SerializedName("coupon_list")
    private List<InteractionRewardInfo> list;

    //剩余金币数
    @SerializedName("coin_over")
    private int coin_over;

}

/*
 * Gson-mapped response whose "interactiveReward" key fills a list of InteractionLookReward; Lombok
 * generates its getter and setter.
 */
package com.solrinia.hsdoctor.bean.interaction;

import com.google.gson.annotations.SerializedName;
import com.jy.baselibrary.http.BaseResponse;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class LookInteractionListBean extends BaseResponse<LookInteractionListBean> {

    @SerializedName("interactiveReward")
    private List<InteractionLookReward> list;

}

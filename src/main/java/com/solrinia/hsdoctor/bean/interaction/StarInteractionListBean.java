/*
 * Gson-mapped response whose "user_list" key fills a list of InteractionStarReward; Lombok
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
public class StarInteractionListBean extends BaseResponse<StarInteractionListBean> {

    @SerializedName("user_list")
    private List<InteractionStarReward> list;

}

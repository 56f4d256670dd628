/*
 * Gson-mapped response whose "list" key fills a list of GroupInviteBean; Lombok generates the
 * getter and setter.
 */
package com.solrinia.hsdoctor.bean;

import com.google.gson.annotations.SerializedName;
import com.jy.baselibrary.http.BaseResponse;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class GroupInviteListBean extends BaseResponse<GroupInviteListBean> {

    @SerializedName("list")
    private List<GroupInviteBean> list;

}

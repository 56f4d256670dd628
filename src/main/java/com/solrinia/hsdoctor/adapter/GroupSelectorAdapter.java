/*
 * Shows selectable chat groups with one shared row layout, starting from an empty list; each row
 * displays the group's name and the name of its doctor.
 */
package com.solrinia.hsdoctor.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.common.bean.group.GroupInfo;

import java.util.ArrayList;

public class GroupSelectorAdapter extends BaseQuickAdapter<GroupInfo, BaseViewHolder> {

    public GroupSelectorAdapter() {
        super(R.layout.item_chat_group_selector, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupInfo item) {
        helper.setText(R.id.tv_group_name,item.getName())
                .setText(R.id.tv_doctor_name,item.getDoctorName());
    }
}

/*
 * Renders group members with an avatar, a name, a role or mute icon and a set of status markers
 * chosen by showType. convert first sets every optional marker to GONE and then shows again only
 * the ones the member's fields call for. This way a recycled row never keeps markers from a member
 * bound earlier. Row taps go to the listener given through setOnGroupMemberItemClickListener.
 */
package com.solrinia.hsdoctor.adapter.member_v2

import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jy.baselibrary.utils.UIUtils
import com.solrinia.hsdoctor.R
import com.solrinia.hsdoctor.common.bean.group.GroupMember
import com.solrinia.hsdoctor.weiget.blood.record.BloodStatusView

class DongBaoMemberAdapter : BaseQuickAdapter<GroupMember, BaseViewHolder>(R.layout.item_dongbao_member_info_v2,null){

    /**
     * This stays null until setOnGroupMemberItemClickListener runs; while it is null, the ?. call
     * in the click handler skips the callback.
     */
    private var onGroupMemberItemClickListener: OnGroupMemberItemClickListener? = null

    private var currentMember : GroupMember? = null

    fun setCurrentMember(currentMember:GroupMember){
        this.currentMember = currentMember
    }

    override fun convert(helper: BaseViewHolder, item: GroupMember) {
        val avatar = item.avatar
        // An empty or null avatar uses the default head image directly. Otherwise Glide loads the
        // avatar and shows that same default while loading (placeholder), when the load fails
        // (error) and when the model is null (fallback).
        if (TextUtils.isEmpty(avatar)) {
            helper.setImageResource(R.id.ivAvatar, R.mipmap.ic_default_head_man)
        } else {
            Glide.with(helper.itemView)
                    .load(avatar)
                    .error(R.mipmap.ic_default_head_man)
                    .placeholder(R.mipmap.ic_default_head_man)
                    .fallback(R.mipmap.ic_default_head_man)
                    .into(helper.getView<View>(R.id.ivAvatar) as ImageView)
        }

        //用户身份角色
        val authRole = item.authRole
        var name = item.name
        // A suffix is appended only for authRole "1" or "7". The string literal sits on the left
        // of each comparison, so a null authRole simply fails the test.
        if ("1" == authRole) {//群主角标
            name += "(群主)"
        } else if ("7" == authRole) {
            name += "(主助理)"
        }

        helper.setText(R.id.tvName, name)
        // The icon is chosen in order, and mute == 2 wins over any role, so a muted member always
        // shows the mute icon. After that, roles "1"/"2", "3"/"4"/"7" and "6" each get their own
        // icon. Any other role passes resource id 0, which clears the image left by an earlier
        // bind.
        if (item.mute == 2) {
            helper.setImageResource(R.id.ivUserRole, R.mipmap.ic_jinyan)
        } else if ("1" == authRole || "2" == authRole) {
            helper.setImageResource(R.id.ivUserRole, R.mipmap.ic_yisheng)
        } else if ("3" == authRole || "4" == authRole || "7" == authRole) {
            helper.setImageResource(R.id.ivUserRole, R.mipmap.ic_zhuli)
        } else if ("6" == authRole) {
            helper.setImageResource(R.id.ivUserRole, R.mipmap.ic_hushi)
        }else {
            helper.setImageResource(R.id.ivUserRole, 0)
        }

        //设备标识
        helper.setGone(R.id.iv_rightest,true)
        //紧急标识----
        helper.setGone(R.id.tv_danger_cir,true)
        // These GONE resets, together with the two above, must run before the showType branches,
        // because the branches only ever switch views on. Without them, a recycled row would keep
        // markers from the member it showed before.
        helper.setGone(R.id.linTime,true)
        helper.setGone(R.id.bloodStatusView,true)
        helper.setGone(R.id.tv_uploadThree,true)
        helper.setGone(R.id.tv_lastWeekPlan,true)//输入计划

        // showType 0, 1 and 2 run the same steps: the device icon when isMeter, the alert marker
        // when uploadBloodCount > 0, and then either the not-uploaded marker when notUploadThree
        // == 1 or the latest reading. Type 3 shows only the first three markers. Type 4 shows only
        // the last-week plan marker, when laseWeekEx == 1. Any other value leaves all markers
        // GONE.
        if (item.showType == 0) {
            if (item.isMeter) {
                helper.setVisible(R.id.iv_rightest,true)
            }
            if (item.uploadBloodCount > 0) {
                helper.setVisible(R.id.tv_danger_cir,true)
            }
            if (item.notUploadThree == 1) {
                helper.setVisible(R.id.tv_uploadThree,true)
            }else{
                // The latest reading appears only when both measureDate and measureColor are
                // non-empty. The badge then shows measureValue as text, takes a 40dp radius
                // converted to pixels, and receives measureColor as both of its colors.
                if (!TextUtils.isEmpty(item.measureDate) && !TextUtils.isEmpty(item.measureColor)) {
                    helper.setVisible(R.id.linTime,true)
                    helper.setVisible(R.id.bloodStatusView,true)
                    helper.setVisible(R.id.bloodStatusView,true)
                    val bloodStatusView: BloodStatusView = helper.getView<BloodStatusView>(R.id.bloodStatusView)
                    bloodStatusView.setText(item.measureValue.toString())
                    if (!TextUtils.isEmpty(item.measureColor)) {
                        bloodStatusView.setRadius(UIUtils.dip2px(40).toFloat())
                        bloodStatusView.setColors(item.measureColor, item.measureColor)
                    } else {
                        helper.setGone(R.id.bloodStatusView,true)
                    }
                    helper.setText(R.id.tvRecordTime, item.measureDate)
                    helper.setText(R.id.tvMeal, item.meal)
                }
            }
        } else if (item.showType == 1) {
            if (item.isMeter) {
                helper.setVisible(R.id.iv_rightest,true)
            }

            if (item.uploadBloodCount > 0) {
                helper.setVisible(R.id.tv_danger_cir,true)
            }

            if (item.notUploadThree == 1) {
                helper.setVisible(R.id.tv_uploadThree,true)
            } else {
                if (!TextUtils.isEmpty(item.measureDate) && !TextUtils.isEmpty(item.measureColor)) {
                    helper.setVisible(R.id.linTime,true)
                    helper.setVisible(R.id.bloodStatusView,true)
                    helper.setVisible(R.id.bloodStatusView,true)
                    val bloodStatusView: BloodStatusView = helper.getView<BloodStatusView>(R.id.bloodStatusView)
                    bloodStatusView.setText(item.measureValue.toString())
                    if (!TextUtils.isEmpty(item.measureColor)) {
                        bloodStatusView.setRadius(UIUtils.dip2px(40).toFloat())
                        bloodStatusView.setColors(item.measureColor, item.measureColor)
                    } else {
                        helper.setGone(R.id.bloodStatusView,true)
                    }
                    helper.setText(R.id.tvRecordTime, item.measureDate)
                    helper.setText(R.id.tvMeal, item.meal)
                }
            }
        } else if (item.showType == 2) {
            if (item.isMeter) {
                helper.setVisible(R.id.iv_rightest,true)
            }
            if (item.uploadBloodCount > 0) {
                helper.setVisible(R.id.tv_danger_cir,true)
            }
            if (item.notUploadThree == 1) {
                helper.setVisible(R.id.tv_uploadThree,true)
            } else {
                if (!TextUtils.isEmpty(item.measureDate) && !TextUtils.isEmpty(item.measureColor)) {
                    helper.setVisible(R.id.linTime,true)
                    helper.setVisible(R.id.bloodStatusView,true)
                    helper.setVisible(R.id.bloodStatusView,true)
                    val bloodStatusView: BloodStatusView = helper.getView<BloodStatusView>(R.id.bloodStatusView)
                    bloodStatusView.setText(item.measureValue.toString())
                    if (!TextUtils.isEmpty(item.measureColor)) {
                        bloodStatusView.setRadius(UIUtils.dip2px(40).toFloat())
                        bloodStatusView.setColors(item.measureColor, item.measureColor)
                    } else {
                        helper.setGone(R.id.bloodStatusView,true)
                    }
                    helper.setText(R.id.tvRecordTime, item.measureDate)
                    helper.setText(R.id.tvMeal, item.meal)
                }
            }
        } else if (item.showType == 3) {
            if (item.isMeter) {
                helper.setVisible(R.id.iv_rightest,true)
            }
            if (item.uploadBloodCount > 0) {
                helper.setVisible(R.id.tv_danger_cir,true)
            }
            if (item.notUploadThree == 1) {
                helper.setVisible(R.id.tv_uploadThree,true)
            }
        } else if (item.showType == 4) {
            if (item.laseWeekEx == 1) {
                helper.setVisible(R.id.tv_lastWeekPlan,true)
            }
        }
        // A new listener is set on every bind and captures this item, so a recycled row always
        // reports the member it currently shows.
        helper.itemView.setOnClickListener {
            onGroupMemberItemClickListener?.onItemClick(item)
        }
    }

    fun setOnGroupMemberItemClickListener(onGroupMemberItemClickListener: OnGroupMemberItemClickListener) {
        this.onGroupMemberItemClickListener = onGroupMemberItemClickListener
    }

    interface OnGroupMemberItemClickListener {
        fun onItemClick(item: GroupMember)
    }
}

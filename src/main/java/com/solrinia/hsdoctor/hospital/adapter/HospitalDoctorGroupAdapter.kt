/*
 * Fills hospital_item_doctor_group rows and decides, per row, which of four actions are offered:
 * join, consult, group chat and follow. The choice depends on item.isJoined, item.isFollowed and
 * whether item.id equals the user id that UserProvider gives once, at construction. Clicks go to
 * four nullable lambdas that the host sets through the setters. A click whose lambda is unset does
 * nothing. The follow lambda also gets the row's layout position.
 */
package com.solrinia.hsdoctor.hospital.adapter

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrinia.hsdoctor.common.provider.UserProvider
import com.solrinia.hsdoctor.hospital.R
import com.solrinia.hsdoctor.hospital.bean.HospitalDoctorGroupItem

class HospitalDoctorGroupAdapter : BaseQuickAdapter<HospitalDoctorGroupItem, BaseViewHolder>(
    R.layout.hospital_item_doctor_group, ArrayList()
) {

    /**
     * Stays -1 only until init runs. It is read once, so a later change of the logged-in user is
     * not seen by an existing adapter.
     */
    private var currentUserId: Int = -1
    //加入
    private var onApplyToJoinGroupListener: ((HospitalDoctorGroupItem) -> Unit)? = null
    //问诊
    private var onApplyInteractionListener: ((HospitalDoctorGroupItem) -> Unit)? = null
    //群聊
    private var onJump2ChatPageListener: ((HospitalDoctorGroupItem) -> Unit)? = null
    //关注
    private var onFollowListener: ((HospitalDoctorGroupItem,Int) -> Unit)? = null

    init {
        currentUserId = UserProvider.getInstance().userId
    }

    /**
     * Rows are recycled. Each branch therefore sets the visibility of the action views it uses and
     * replaces the row and button click listeners, sometimes with empty ones, so nothing from a
     * previously bound item stays active.
     */
    override fun convert(holder: BaseViewHolder, item: HospitalDoctorGroupItem) {
        holder.setText(R.id.groupName, item.groupName)

        holder.setText(R.id.doctorName, item.userName)
        holder.setText(R.id.jobName, item.jobName)
        // The three activity counts get the 次 suffix. For example, an interactionNum of 3 shows as
        // 3次.
        holder.setText(R.id.interactionNum, "${item.interactionNum}次")
        holder.setText(R.id.activeNum, "${item.activeNum}次")
        holder.setText(R.id.newMemberNum, "${item.newMemberNum}次")

        holder.setText(R.id.doctorNum, "${item.groupDoc}")
        holder.setText(R.id.nurseNum, "${item.groupNurse}")
        holder.setText(R.id.patientNum, "${item.groupPatient}")


        Glide.with(holder.itemView)
            .load(item.avatar)
            .error(R.mipmap.ic_default_head_man)
            .placeholder(R.mipmap.ic_default_head_man)
            .fallback(R.mipmap.ic_default_head_man)
            .into(holder.getView<ImageView>(R.id.doctorAvatar))

        // There are three cases. If the group is joined and item.id differs from currentUserId, a
        // follow button is shown, and chat and consult appear only when followed. If it is joined
        // and the ids match, chat and consult are shown without a follow button. If it is not
        // joined, only the join button is shown.
        if (item.isJoined) {
            holder.setGone(R.id.applyToJoinGroup, true)
            if (currentUserId != item.id) {
                if (item.isFollowed) {
                    holder.setBackgroundResource(R.id.followGroup,R.mipmap.ic_follow_group)

                    holder.setVisible(R.id.jump2ChatPage, true)
                    holder.itemView.setOnClickListener {
                        onJump2ChatPageListener?.invoke(item)
                    }
                    holder.setVisible(R.id.applyInteraction, true)
                    holder.getView<View>(R.id.applyInteraction).setOnClickListener {
                        onApplyInteractionListener?.invoke(item)
                    }
                } else {
                    // In the unfollowed state, empty listeners replace any chat or consult
                    // handlers left on this recycled view.
                    holder.setBackgroundResource(R.id.followGroup,R.mipmap.ic_unfollow_group)

                    holder.setGone(R.id.jump2ChatPage, true)
                    holder.itemView.setOnClickListener {

                    }
                    holder.setGone(R.id.applyInteraction, true)
                    holder.getView<View>(R.id.applyInteraction).setOnClickListener {

                    }
                }
                holder.setVisible(R.id.followGroup,true)
                // layoutPosition is read when the button is clicked, not when the row is bound, so
                // it reflects any moves since binding.
                holder.getView<View>(R.id.followGroup).setOnClickListener {
                    onFollowListener?.invoke(item,holder.layoutPosition)
                }
            }else{
                holder.setGone(R.id.followGroup,true)

                holder.setVisible(R.id.jump2ChatPage, true)
                holder.itemView.setOnClickListener {
                    onJump2ChatPageListener?.invoke(item)
                }
                holder.setVisible(R.id.applyInteraction, true)
                holder.getView<View>(R.id.applyInteraction).setOnClickListener {
                    onApplyInteractionListener?.invoke(item)
                }
            }

        }
        else {
            holder.setGone(R.id.jump2ChatPage, true)
            holder.setGone(R.id.applyInteraction, true)
            holder.setGone(R.id.followGroup,true)

            // When the group is not joined, the row itself ignores clicks and only the join button
            // calls back.
            holder.setVisible(R.id.applyToJoinGroup, true)
            holder.itemView.setOnClickListener {

            }
            holder.getView<View>(R.id.applyToJoinGroup).setOnClickListener {
                onApplyToJoinGroupListener?.invoke(item)
            }
        }
    }

    /**
     * Every click handler reads the listener field when it fires. A listener set after rows are
     * bound therefore applies to them too, and passing null disables that action.
     */
    fun setApplyToJoinGroupListener(onApplyToJoinGroupListener: ((HospitalDoctorGroupItem) -> Unit)?) {
        this.onApplyToJoinGroupListener = onApplyToJoinGroupListener
    }


    fun setApplyInteractionListener(onApplyInteractionListener: ((HospitalDoctorGroupItem) -> Unit)?) {
        this.onApplyInteractionListener = onApplyInteractionListener
    }
    fun setJump2ChatPageListener(onJump2ChatPageListener: ((HospitalDoctorGroupItem) -> Unit)?) {
        this.onJump2ChatPageListener = onJump2ChatPageListener
    }
    fun setFollowListener(onFollowListener:  ((HospitalDoctorGroupItem,Int) -> Unit)?) {
        this.onFollowListener = onFollowListener
    }
}

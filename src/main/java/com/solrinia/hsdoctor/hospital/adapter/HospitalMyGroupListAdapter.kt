/*
 * Binds a two-type list of hospital header rows and doctor-group rows, choosing each group row's
 * visible buttons and click handlers from its joined and followed flags and from whether its id
 * equals the current user's id. Clicks are forwarded to optional lambdas that the hosting screen
 * supplies through the setters. Since view holders are recycled, every branch sets the visibility
 * of each button it touches and replaces stale click listeners, so no row keeps controls or
 * handlers from a previous binding.
 */
package com.solrinia.hsdoctor.hospital.adapter

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrinia.hsdoctor.common.provider.UserProvider
import com.solrinia.hsdoctor.hospital.R
import com.solrinia.hsdoctor.hospital.bean.HospitalDoctorGroupItem
import com.solrinia.hsdoctor.hospital.bean.HospitalLevel

class HospitalMyGroupListAdapter :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(null) {
    /**
     * Read once in init from UserProvider and compared against each group item's id, so a user
     * change after construction is not seen by this adapter.
     */
    private var currentUserId: Int = 0
    /**
     * Each callback is optional and invoked with a safe call, so a click on a control whose
     * listener was never set does nothing.
     */
    private var onFollowListener: ((item: HospitalDoctorGroupItem, position: Int) -> Unit)? = null
    private var onJump2ChatPageListener: ((item: HospitalDoctorGroupItem) -> Unit)? = null
    private var onApplyInteractionListener: ((item: HospitalDoctorGroupItem) -> Unit)? = null
    private var onApplyToJoinGroupListener: ((item: HospitalDoctorGroupItem) -> Unit)? = null
    /**
     * Dispatches on the runtime type of the item; an entity that is neither HospitalLevel nor
     * HospitalDoctorGroupItem leaves the inflated view unbound.
     */
    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        when (item) {
            is HospitalLevel -> {
                val title = item as HospitalLevel
                // Joins the two names with one space; for example "North" and "Cardiology" show as
                // "North Cardiology".
                holder.setText(R.id.textView, title.hospitalName + " " + title.departmentName)
            }
            is HospitalDoctorGroupItem -> {
                val info = item as HospitalDoctorGroupItem
                holder.setText(R.id.groupName, info.groupName)
                holder.setText(R.id.doctorName, info.userName)
                holder.setText(R.id.jobName, info.jobName)
                // Each count is rendered through a string template with a unit character appended,
                // so 5 becomes "5" followed by that character.
                holder.setText(R.id.interactionNum, "${info.interactionNum}次")
                holder.setText(R.id.activeNum, "${info.activeNum}次")
                holder.setText(R.id.newMemberNum, "${info.newMemberNum}次")

                holder.setText(R.id.doctorNum, info.groupDoc.toString())
                holder.setText(R.id.nurseNum, info.groupNurse.toString())
                holder.setText(R.id.patientNum, info.groupPatient.toString())

                // One default avatar covers all three Glide cases: placeholder while loading,
                // error when loading fails, and fallback when the model is null.
                Glide.with(holder.itemView).load(info.avatar)
                    .error(R.mipmap.ic_default_head_man)
                    .placeholder(R.mipmap.ic_default_head_man)
                    .fallback(R.mipmap.ic_default_head_man).into(
                        holder.getView<ImageView>(
                            R.id.doctorAvatar
                        )
                    )

                // Three states: not joined shows only the join button; joined with id equal to
                // currentUserId shows chat and interaction but no follow button; joined otherwise
                // shows the follow button, plus chat and interaction only when followed.
                if (info.isJoined) {
                    holder.setGone(R.id.applyToJoinGroup, true)
                    if (currentUserId != info.id) {
                        if (info.isFollowed) {
                            holder.setBackgroundResource(R.id.followGroup, R.mipmap.ic_follow_group)
                            holder.setVisible(R.id.jump2ChatPage, true)
                            // The whole row opens the chat, not only the chat control.
                            holder.itemView.setOnClickListener {
                                onJump2ChatPageListener?.invoke(info)
                            }
                            holder.setVisible(R.id.applyInteraction, true)
                            holder.getView<View>(R.id.applyInteraction).setOnClickListener {
                                onApplyInteractionListener?.invoke(info)
                            }
                        } else {
                            holder.setBackgroundResource(
                                R.id.followGroup,
                                R.mipmap.ic_unfollow_group
                            )
                            holder.setGone(R.id.jump2ChatPage, true)
                            // This empty listener overwrites one left by a recycled followed row;
                            // without it, tapping this row would still open the chat for the group
                            // bound earlier.
                            holder.itemView.setOnClickListener { }
                            holder.setGone(R.id.applyInteraction, true)
                            holder.getView<View>(R.id.applyInteraction).setOnClickListener { }
                        }
                        // The follow button shows in both follow states, and only its background
                        // icon tells them apart.
                        holder.setVisible(R.id.followGroup, true)
                        holder.getView<View>(R.id.followGroup).setOnClickListener {
                            // layoutPosition is read when the click happens, not at bind time, so
                            // the reported position stays right even if items moved after binding.
                            onFollowListener?.invoke(info, holder.layoutPosition)
                        }
                    } else {
                        // When the id matches the current user, the follow control is hidden, and
                        // chat and interaction are always offered.
                        holder.setGone(R.id.followGroup, true)
                        holder.setVisible(R.id.jump2ChatPage, true)
                        holder.itemView.setOnClickListener {
                            onJump2ChatPageListener?.invoke(info)
                        }
                        holder.setVisible(R.id.applyInteraction, true)
                        holder.getView<View>(R.id.applyInteraction).setOnClickListener {
                            onApplyInteractionListener?.invoke(info)
                        }
                    }
                } else {
                    // All joined-only controls are hidden explicitly because this holder may last
                    // have shown a joined row.
                    holder.setGone(R.id.jump2ChatPage, true)
                    holder.setGone(R.id.applyInteraction, true)
                    holder.setGone(R.id.followGroup, true)
                    holder.setVisible(R.id.applyToJoinGroup, true)
                    // This clears any chat listener a recycled row left behind, so only the join
                    // button reacts.
                    holder.itemView.setOnClickListener { }
                    holder.getView<View>(R.id.applyToJoinGroup).setOnClickListener {
                        onApplyToJoinGroupListener?.invoke(info)
                    }
                }
            }
        }
    }

    /**
     * Each setter only replaces the field. The click lambdas read the field when clicked, so a
     * listener set or cleared after binding takes effect without rebinding.
     */
    fun setApplyToJoinGroupListener(onApplyToJoinGroupListener: ((item: HospitalDoctorGroupItem) -> Unit)?) {
        this.onApplyToJoinGroupListener = onApplyToJoinGroupListener
    }

    fun setApplyInteractionListener(onApplyInteractionListener: ((item: HospitalDoctorGroupItem) -> Unit)?) {
        this.onApplyInteractionListener = onApplyInteractionListener
    }

    fun setJump2ChatPageListener(onJump2ChatPageListener: ((item: HospitalDoctorGroupItem) -> Unit)?) {
        this.onJump2ChatPageListener = onJump2ChatPageListener
    }

    fun setFollowListener(onFollowListener: ((item: HospitalDoctorGroupItem, position: Int) -> Unit)?) {
        this.onFollowListener = onFollowListener
    }

    /**
     * HospitalDoctorGroupItem defaults its itemType to 22222, so group items built without an
     * explicit type use the group layout registered here.
     */
    init {
        currentUserId = UserProvider.getInstance().userId
        // 11111: hospital header, 22222: doctor group
        addItemType(11111, R.layout.hospital_item_my_group_header)
        addItemType(22222, R.layout.hospital_item_doctor_group)
    }
}

/*
 * Runs an interaction overlay on a group chat screen. start() animates a top bar and a
 * bottom-right button panel into a container, then loads the emjio button config and, optionally,
 * a reward preview from the network. It also shows a horizontal online-member strip that can
 * switch to welcome and star announcements. Tapping a button sends a custom team message through
 * the hosting chat activity and starts a 60-second cooldown, stored in preferences per interaction
 * and button id. A one-second Timer posts to a main-thread Handler that counts these cooldowns
 * down. stop() dismisses dialogs, clears the container and cancels the timer.
 */
package com.solrinia.hsdoctor.activity.message.controller

import android.app.Activity
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.jy.baselibrary.http.CRMBaseResponseList
import com.jy.baselibrary.utils.JYSpTool
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.solrinia.hsdoctor.R
import com.solrinia.hsdoctor.activity.message.KtGroupChatActivity
import com.solrinia.hsdoctor.adapter.AvactarAdapter
import com.solrinia.hsdoctor.bean.UserInfo
import com.solrinia.hsdoctor.bean.interaction.EmjioConfig
import com.solrinia.hsdoctor.bean.interaction.Emjios
import com.solrinia.hsdoctor.bean.interaction.InteractionLookReward
import com.solrinia.hsdoctor.bean.interaction.InteractionOnlineMember
import com.solrinia.hsdoctor.bean.interaction.LookInteractionListBean
import com.solrinia.hsdoctor.bean.interaction.OnLineAvatar
import com.solrinia.hsdoctor.common.bean.group.GroupInfo
import com.solrinia.hsdoctor.http.Api
import com.solrinia.hsdoctor.manager.UserManager
import com.solrinia.hsdoctor.network.bean.ApiResponse
import com.solrinia.hsdoctor.network.levedata.BaseObserver
import com.solrinia.hsdoctor.network.levedata.BaseObserverCallBack
import com.solrinia.hsdoctor.weiget.dialog.AwardDetailsDialog
import com.solrinia.hsdoctor.weiget.message.attachment.InteractiveMsgAttachment
import com.solrinia.hsdoctor.weiget.message.attachment.interaction.InteractiveRewardMsgAttachment
import com.solrinia.hsdoctor.weiget.popup.InteractiveRewardPopupWindow

import de.hdodenhof.circleimageview.CircleImageView

import java.util.Timer
import java.util.TimerTask

/**
 * Also acts as the listener of its own reward popup, which calls back onInteractiveReward when a
 * reward is chosen.
 */
class GroupInteractionController(
        private var context: Activity,
        private var rootView: View,
        private var groupInfo: GroupInfo,
        private var currentRole: String?
) : InteractiveRewardPopupWindow.OnInteractiveRewardListener {


    /**
     * Member count label; start() hides it and stop() shows it, swapping it with the interaction
     * top bar.
     */
    private var tvMemberCount: TextView =
            rootView.findViewById<TextView>(R.id.tv_num)


    private var layoutInteractionTopView: RelativeLayout =
            rootView.findViewById<RelativeLayout>(R.id.layout_interaction_top)

    private var tvInteractionTitle: TextView =
            rootView.findViewById<TextView>(R.id.tv_interaction_title)

    private var layoutInteractionController: FrameLayout =
            rootView.findViewById<FrameLayout>(R.id.interaction_controller)

    /**
     * Reused for the button panel each time setMejioConfig adds it; the gravity is set there, not
     * here.
     */
    private var interactionControllerParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
    )

    /**
     * Layout for the reward preview; getLookRewardConfig sets top-right gravity and a top margin
     * of avatarHeight so the preview sits below the member strip.
     */
    private var interactionImageViewControllerParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
    )

    private var userInfo: UserInfo = UserManager.getInstance().userInfo

    /**
     * Inflated once with no parent, so it can be detached and re-added to the container on every
     * config load.
     */
    private val view =
            LayoutInflater.from(context).inflate(R.layout.layout_interaction_controller, null)

    private val interactionRewardPreView =
            LayoutInflater.from(context).inflate(R.layout.layout_look_interactive_bg, null)

    /**
     * Holds the welcome and online sub-layouts; initView looks them up into the nullable fields
     * below.
     */
    private val interactionMemberView =
            LayoutInflater.from(context).inflate(R.layout.layout_interaction_head_avator, null)

    /**
     * These stay null until initView runs, so the show methods use safe calls and do nothing
     * visible before start().
     */
    private var welcomeLayout: RelativeLayout? = null
    private var onLineLayout: RelativeLayout? = null
    private var welocomeTips: TextView? = null
    private var welecomeName: TextView? = null
    private var welecomeAvatar: CircleImageView? = null

    private var onlineCount: TextView? = null
    private var mRecyclerView: RecyclerView? = null
    private var mLayoutManager: LinearLayoutManager? = null
    private var mAdapter: AvactarAdapter? = null
    /**
     * Stays null until getAvatarListData succeeds; until then showWelocomeAvator's add is a no-op.
     */
    private var avatarList: MutableList<OnLineAvatar>? = null

    /**
     * Wrapper for the member view; initView empties it and attaches it to the container again.
     */
    private var maskView = RelativeLayout(context)

    //打开动画控制
    private var started = false

    /**
     * Created once per controller and shown from setMejioConfig's reward button; stop() dismisses
     * it if open.
     */
    private var inteativeRewardPopup = InteractiveRewardPopupWindow(context, groupInfo, this)

    /**
     * Rebuilds the container contents; the config requests are asynchronous, so the buttons and
     * reward preview appear only when their responses arrive.
     */
    private fun initView() {
        layoutInteractionController.removeAllViews()
        // A view may have only one parent, so the member view must be detached before it is
        // re-added below.
        maskView.removeAllViews()
        getMejioConfig()
        // The reward preview is requested only when showRewardValue is 1; otherwise it is never
        // added.
        if (groupInfo.showRewardValue == 1) {
            getLookRewardConfig()
        }
        tvInteractionTitle.text = "互动主题：${groupInfo.combinationTitle}"
        welocomeTips = interactionMemberView.findViewById<TextView>(R.id.tv_interact_welcome)
        welcomeLayout = interactionMemberView.findViewById<RelativeLayout>(R.id.welcomeLayout)
        onLineLayout = interactionMemberView.findViewById<RelativeLayout>(R.id.onLineLayout)
        welecomeName = interactionMemberView.findViewById<TextView>(R.id.tv_name)
        welecomeAvatar = interactionMemberView.findViewById<CircleImageView>(R.id.iv_avatar)
        onlineCount = interactionMemberView.findViewById<TextView>(R.id.tv_interact_num)
        mRecyclerView = interactionMemberView.findViewById<RecyclerView>(R.id.rv_interact_member_list)

        mLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mRecyclerView?.setLayoutManager(mLayoutManager)
        mAdapter = AvactarAdapter()
        mRecyclerView?.setAdapter(mAdapter)

        maskView.addView(interactionMemberView)
        layoutInteractionController.addView(maskView)
        // Records the member view's height once, after its first layout pass; the listener removes
        // itself so it fires only once per initView call.
        interactionMemberView.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                interactionMemberView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // Read by getLookRewardConfig as the preview's top margin; it holds 0, or the last
                // recorded height, if that response arrives first.
                avatarHeight = interactionMemberView.height
            }
        })

        interactionRewardPreView.setOnClickListener {
            showPopInteractiveLook()
        }

    }

    /**
     * A null config leaves the panel unchanged.
     */
    fun setMejioConfig(emjios: Emjios?) {
        if (emjios != null) {

            interactionControllerParams.gravity = Gravity.BOTTOM or Gravity.RIGHT
            // Removing first avoids adding a view that already has this container as its parent.
            layoutInteractionController.removeView(view)
            layoutInteractionController.addView(view, interactionControllerParams)
            val linearLayout = view
                    .findViewById<LinearLayout>(R.id.layout_emjio_view)
            linearLayout.removeAllViews()
            for (emjio in emjios.emjios) {
                val itemView = LayoutInflater.from(context)
                        .inflate(R.layout.layout_interaction_emjio_view, null)

                val icon = itemView.findViewById<ImageView>(R.id.iv_icon)

                val name = itemView.findViewById<TextView>(R.id.tv_name)

                val sleepTimeView = itemView.findViewById<TextView>(R.id.tv_sleep_time)
                //直接加载网络图片
                Glide.with(context)
                        .load(emjio.icon)
                        .into(icon)

                name.text = emjio.name
                linearLayout.addView(itemView)


                // Stored value is an expiration time in epoch seconds, keyed by interactionId +
                // "_" + button id, so cooldowns survive stop() and a new start().
                val expirationTime = JYSpTool.getLong(
                    context,
                    groupInfo.interactionId + "_" + emjio.id
                )

                // Example: stored 1000 and now 997 gives 3 > 2, so the button is registered as
                // cooling and gets no click listener; at now 998 the result is 2, so the button is
                // clickable at once.
                if (expirationTime - System.currentTimeMillis() / 1000 > 2) {
                    emjioSleepTimeMap[emjio.id] = mutableMapOf("emjio" to emjio, "emjioView" to itemView, "sleepTimeView" to sleepTimeView, "expirationTime" to expirationTime)
                    sleepTimeView.visibility = View.VISIBLE
                } else {
                    itemView.setOnClickListener {
                        sendMessage(emjio, itemView, sleepTimeView)
                    }
                }
            }
            // The timer runs only when at least one button is cooling.
            if (emjioSleepTimeMap.keys.size > 0) {
                startTimer()
            }
            view.findViewById<View>(R.id.interactionRewardLayout).visibility =
                    if (!groupInfo.isCanReward) View.GONE else View.VISIBLE

            // Only roles "5" and "8" get a click handler on the reward button; for other roles it
            // is shown but does nothing.
            if (currentRole == "5" || currentRole == "8") {
                view.findViewById<LinearLayout>(R.id.layout_interactive_reward).setOnClickListener {
                    showPopInteractiveReward()
                }
            }
        }
    }

    /**
     * Applies the cooldown before sending; the timer's handler later re-attaches the click
     * listener.
     */
    internal fun sendMessage(emjio: EmjioConfig, emjioView: View, sleepTimeView: TextView) {
        // Dropping the listener first stops repeated taps from sending again during the cooldown.
        emjioView.setOnClickListener(null)
        // Example: now 1000 gives an expiration of 1060, which both the countdown map and the
        // preferences entry receive.
        val expirationTime = System.currentTimeMillis() / 1000 + 60
        sleepTimeView.visibility = View.VISIBLE
        emjioSleepTimeMap[emjio.id] = mutableMapOf("emjio" to emjio, "emjioView" to emjioView, "sleepTimeView" to sleepTimeView, "expirationTime" to expirationTime)
        JYSpTool.putLong(context, groupInfo.interactionId + "_" + emjio.id, expirationTime)

        val attachment = InteractiveMsgAttachment()
        attachment.image = emjio.image
        attachment.tips = emjio.tips
        attachment.id = emjio.id
        val message = MessageBuilder.createCustomMessage(groupInfo.tid, SessionTypeEnum.Team, attachment)
        // The message is sent only when hosted by KtGroupChatActivity, but the cooldown applies
        // either way.
        if (context is KtGroupChatActivity) {
            (context as KtGroupChatActivity).sendMessage(message)
        }

        // Restarts the single timer so the new entry is counted down with any others already in
        // the map.
        startTimer()
    }

    private fun showPopInteractiveReward() {
        inteativeRewardPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0)
    }

    private fun showPopInteractiveLook() {
        // The dialog exists only after a non-empty reward list arrives, so before that a tap does
        // nothing.
        awardDetailsDialog?.show()
    }

    /**
     * Adds the user to the strip only if no existing entry has the same id, shows the welcome
     * layout, then reverts to the online layout after 2 seconds.
     */
    fun showWelocomeAvator(userName: String, avatar: String, userId: Int) {
        var flag = true
        avatarList?.let {
            for (item in it) {
                if (item.id != null && userId == item.id) {
                    flag = false
                }
            }
        }
        if (flag) {
            val avartar = OnLineAvatar()
            avartar.id = userId
            avartar.username = userName
            avartar.avatar = avatar
            avatarList?.add(avartar)
            mAdapter?.setList(avatarList)
            onlineCount?.text = "" + avatarList?.size + "人"
            onLineLayout?.visibility = View.GONE
            welcomeLayout?.visibility = View.VISIBLE
            welocomeTips?.text = "欢迎" + userName + "加入互动"
            welecomeName?.text = userName
            welecomeAvatar?.apply {
                Glide.with(context)
                    .load(avatar)
                    .into(this)
            }
            // Handler() binds to the calling thread's looper, so this must be called on the main
            // thread.
            Handler().postDelayed({
                showOnLine()
            }, 2 * 1000)
        }
    }

    /**
     * Rebuilds the views through initView, shows the star announcement, then calls stop() after 2
     * seconds, which clears the whole overlay.
     */
    fun showStarAvator(userName: String, avatar: String, userId: Int) {
        initView()
        welocomeTips?.text = "恭喜" + userName + "获得本期互动之星"
        welecomeName?.text = userName
        welecomeAvatar?.apply {
            Glide.with(context)
                .load(avatar)
                .into(this)
        }
        onLineLayout?.visibility = View.GONE
        welcomeLayout?.visibility = View.VISIBLE
        // Hidden here; start() sets it visible again before rebuilding.
        interactionRewardPreView?.visibility = View.GONE

        Handler().postDelayed({
            stop()
        }, 2 * 1000)
    }


    fun showOnLine() {
        onLineLayout?.visibility = View.VISIBLE
        welcomeLayout?.visibility = View.GONE
    }

    fun start() {
        // Reset to visible before initView because showStarAvator may have hidden it; an empty
        // reward response later sets it GONE again.
        interactionRewardPreView.visibility = View.VISIBLE
        initView()
        tvMemberCount.startAnimation(AnimationUtils.loadAnimation(
                context, R.anim.anim_interaction_top_out))
        tvMemberCount.visibility = View.GONE
        layoutInteractionTopView.startAnimation(AnimationUtils.loadAnimation(
                context, R.anim.anim_interaction_top_in))
        layoutInteractionTopView.visibility = View.VISIBLE
        layoutInteractionController.visibility = View.VISIBLE
        view.startAnimation(AnimationUtils.loadAnimation(
                context, R.anim.anim_interaction_top_in))
        view.visibility = View.VISIBLE
        started = true
        // The response is only logged; the strip is filled by getAvatarListData.
        Api.interactionApi.getOnlineMemberByGroup(
            groupInfo.groupId
        ).observe(context as AppCompatActivity,
                BaseObserver(object :
                        BaseObserverCallBack<ApiResponse<CRMBaseResponseList<InteractionOnlineMember>>>() {
                    override fun onSuccess(data: ApiResponse<CRMBaseResponseList<InteractionOnlineMember>>) {
                        println("GroupInteractionController==>" + data)
                    }
                })
        )
    }

    fun stop() {
        if (awardDetailsDialog?.isShowing == true) {
            awardDetailsDialog?.dismiss()
        }
        // Both dialogs are closed first, because the views they belong to are removed below.
        if (inteativeRewardPopup.isShowing) {
            inteativeRewardPopup.dismiss()
        }
        layoutInteractionTopView.startAnimation(AnimationUtils.loadAnimation(
                context, R.anim.anim_interaction_top_out))
        layoutInteractionTopView.visibility = View.GONE
        view.startAnimation(AnimationUtils.loadAnimation(
                context, R.anim.anim_interaction_top_out))
        view.visibility = View.GONE

        tvMemberCount.startAnimation(AnimationUtils.loadAnimation(
                context, R.anim.anim_interaction_top_in))
        tvMemberCount.visibility = View.VISIBLE
        started = false
        // Removing everything means the next start() or showStarAvator must rebuild through
        // initView; the stored cooldowns stay in preferences.
        layoutInteractionController.removeAllViews()
        //停止倒计时
        stopTimer()
    }

    fun isStart(): Boolean {
        return started
    }

    /**
     * A cancelled Timer cannot be scheduled again, so startTimer replaces it each time.
     */
    private var timer: Timer = Timer()

    /**
     * Created with the controller, so it runs on that thread's looper and can touch views. Each
     * tick builds a new map holding only the entries still counting down.
     */
    private val sleepTimeHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            var newMap = mutableMapOf<String, MutableMap<String, Any>>()
            var curTime = System.currentTimeMillis() / 1000
            for (key in emjioSleepTimeMap.keys) {
                var emjioMap = emjioSleepTimeMap[key]!!
                // Example: expiration 1060 at now 1058 shows "2"; at 1060 the value reaches 0 and
                // the button is hidden from the countdown and made clickable.
                var sleepTime = (emjioMap["expirationTime"] as Long - curTime)
                var sleepTimeView = emjioMap["sleepTimeView"] as TextView
                var emjioView = emjioMap["emjioView"] as View
                var emjio = emjioMap["emjio"] as EmjioConfig
                sleepTimeView.text = sleepTime.toString()
                println(curTime.toString() + "--------" + sleepTime)
                if (sleepTime <= 0) {
                    sleepTimeView.visibility = View.GONE
                    emjioView.setOnClickListener {
                        sendMessage(emjio, emjioView, sleepTimeView)
                    }
                } else {
                    newMap.put(key, emjioMap)
                }
            }
            // Replacing the map rather than removing entries avoids changing it while iterating
            // over its keys.
            emjioSleepTimeMap = newMap
            // Once no button is cooling, the timer stops until the next send or config load.
            if (emjioSleepTimeMap.keys.size == 0) {
                stopTimer()
            }
        }
    }


    /**
     * Cancels any previous timer first so only one ticks; the zero delay makes the first tick
     * immediate.
     */
    private fun startTimer() {
        stopTimer()
        timer = Timer()
        timer.purge()
        timer.schedule(object : TimerTask() {
            override fun run() {
                sleepTimeHandler.sendEmptyMessage(0)
            }
        }, 0, 1000)

    }

    internal fun stopTimer() {
        timer.cancel()
        timer.purge()
    }

    /**
     * Keyed by button id; each value holds exactly the keys "emjio", "emjioView", "sleepTimeView"
     * and "expirationTime" (Long, epoch seconds), which the handler casts back to those types.
     */
    internal var emjioSleepTimeMap: MutableMap<String, MutableMap<String, Any>> =
            mutableMapOf<String, MutableMap<String, Any>>()


    private fun getMejioConfig() {
        Api.aPPApi.getMejioConfig().observe(
            context as AppCompatActivity,
            BaseObserver(
                object :
                    BaseObserverCallBack<ApiResponse<Emjios>>() {
                    override fun onSuccess(data: ApiResponse<Emjios>) {
                        // data.data may be null, in which case setMejioConfig does nothing.
                        setMejioConfig(data.data)
                    }
                })
        )
    }

    /**
     * Adds the reward preview only for a non-empty list; initView has already cleared the
     * container, so the preview is not still attached from an earlier run.
     */
    private fun getLookRewardConfig() {
        Api.interactionApi.getLookReward(
            groupInfo.interactionId
        ).observe(
            context as AppCompatActivity,
            BaseObserver(
                object :
                    BaseObserverCallBack<ApiResponse<LookInteractionListBean>>() {
                    override fun onSuccess(data: ApiResponse<LookInteractionListBean>) {
                        // A missing or non-list payload becomes an empty list, which leads to the
                        // hide branch.
                        lookRewardList = (data.data?.list as? MutableList<InteractionLookReward>) ?: mutableListOf()
                        if (lookRewardList.size > 0) {
                            awardDetailsDialog =
                                    AwardDetailsDialog(context, lookRewardList)
                            interactionImageViewControllerParams.gravity = Gravity.TOP or Gravity.RIGHT
                            interactionImageViewControllerParams.topMargin = avatarHeight
                            layoutInteractionController.addView(
                                    interactionRewardPreView, interactionImageViewControllerParams
                            )
                        } else {
                            interactionRewardPreView.visibility = View.GONE
                        }

                    }
                })
        )
    }

    /**
     * Assigned only in the reward callback before it is read there.
     */
    private lateinit var lookRewardList: MutableList<InteractionLookReward>
    private var awardDetailsDialog: AwardDetailsDialog? = null
    private var avatarHeight = 0 //存放成员头像图片的高度


    /**
     * Replaces avatarList with the server's list and refreshes the count and adapter only when
     * that list is non-empty.
     */
    fun getAvatarListData() {
        Api.interactionApi.getOnLineAvatar(
            groupInfo.groupId
        ).observe(
            context as AppCompatActivity,
            BaseObserver(
                object :
                    BaseObserverCallBack<ApiResponse<CRMBaseResponseList<OnLineAvatar>>>() {
                    override fun onSuccess(data: ApiResponse<CRMBaseResponseList<OnLineAvatar>>) {
                        if (data.data != null && data.data?.data != null) {
                            this@GroupInteractionController.avatarList =
                                    data.data?.data
                            // The non-null check above guarantees the list exists here.
                            if (avatarList?.size!! > 0) {
                                onlineCount?.text = "" + avatarList?.size + "人"
                                mAdapter?.setList(avatarList)
                            }
                        }
                    }
                })
        )
    }

    /**
     * Sends the chosen reward as a custom team message; unlike the buttons, there is no cooldown,
     * and nothing is sent outside KtGroupChatActivity.
     */
    override fun onInteractiveReward(id: String, tips: String, image: String) {
        val attachment = InteractiveRewardMsgAttachment()
        attachment.image = image
        attachment.tips = tips
        attachment.id = id
        val message = MessageBuilder.createCustomMessage(groupInfo.tid, SessionTypeEnum.Team, attachment)
        if (context is KtGroupChatActivity) {
            (context as KtGroupChatActivity).sendMessage(message)
        }
    }
}

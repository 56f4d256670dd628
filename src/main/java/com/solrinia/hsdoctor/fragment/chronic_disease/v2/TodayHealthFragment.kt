/*
 * Shows one health section at a time inside contentLayout and switches it when a child of
 * switchLayout is tapped, rebuilding the section for whichever person userId and isSelf name at
 * that moment. A receiver is registered in initView and unregistered in onDestroyView, and while
 * registered it overwrites those two fields when a family member is chosen elsewhere in the app.
 * Each tap also stores a number under key_create_record_selected_index in JYSpTool, and initView
 * resets that number to 0 before the first section is shown.
 */
package com.solrinia.hsdoctor.fragment.chronic_disease.v2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.jy.baselibrary.utils.JYSpTool
import com.solrinia.hsdoctor.R
import com.solrinia.hsdoctor.chronic_disease.fragment.ChronicDiseaseBloodPressureFragment
import com.solrinia.hsdoctor.chronic_disease.fragment.ChronicDiseaseMedicationRecordFragment
import com.solrinia.hsdoctor.chronic_disease.fragment.ChronicDiseaseSportFragment
import com.solrinia.hsdoctor.chronic_disease.fragment.ChronicDiseaseWeightFragment
import com.solrinia.hsdoctor.chronic_disease.fragment.v2.ChronicDiseaseIndexFragment
import com.solrinia.hsdoctor.common.provider.UserProvider
import com.solrinia.hsdoctor.fragment.BaseFragment
import com.solrinia.hsdoctor.fragment.blood.BloodRecordFragment

class TodayHealthFragment : BaseFragment() {
    /**
     * The child currently highlighted, kept so a tap only has to clear that one view instead of
     * walking every child again.
     */
    private var selectedView: View? = null
    /**
     * Read once when the fragment is constructed, so it starts as the logged-in user; isSelf
     * starts true to match.
     */
    private var userId: Int = UserProvider.getInstance().userId
    private var isSelf: Boolean = true

    companion object {
        fun newInstance(): Fragment {
            return TodayHealthFragment()
        }
    }

    override fun initView(view: View) {

        // Reset to 0 so the stored value agrees with the default first section shown below.
        JYSpTool.putInt(context, "key_create_record_selected_index", 0)
        context?.let {
            // Registered as not exported, so only broadcasts sent from inside this app reach the
            // receiver.
            ContextCompat.registerReceiver(
                it,
                relativesSelectedCallBackReceiver,
                IntentFilter(
                    "com.solrinia.hsdoctor.relatives_selected_call_back"
                ),
                ContextCompat.RECEIVER_NOT_EXPORTED
            )
        }
        // The default section is built with the starting userId and isSelf, before any broadcast
        // could have changed them.
        childFragmentManager.beginTransaction()
            .replace(
                R.id.contentLayout,
                ChronicDiseaseIndexFragment.newInstance(userId, isSelf)
            )
            .commit()
        // Each child is cleared and given its own listener that captures its position; that
        // position picks the section in the when below.
        for (index in 0 until requireView().findViewById<LinearLayout>(R.id.switchLayout).childCount) {
            requireView().findViewById<LinearLayout>(R.id.switchLayout).getChildAt(index).isSelected =
                false
            requireView().findViewById<LinearLayout>(R.id.switchLayout).getChildAt(index)
                .setOnClickListener {
                    // Clearing the old highlight before setting the new one leaves exactly one
                    // child selected.
                    selectedView?.isSelected = false
                    selectedView =
                        requireView().findViewById<LinearLayout>(R.id.switchLayout).getChildAt(index)
                    selectedView?.isSelected = true
                    // The stored value does not always equal the tab position. Tabs 0 and 1 store
                    // 0, tab 2 stores 1 and tab 3 stores 2. Tab 4 stores 4 and tab 5 stores 3. A
                    // child beyond position 5 would only be highlighted, with no section change.
                    when (index) {
                        0 -> {

                            JYSpTool.putInt(
                                context,
                                "key_create_record_selected_index",
                                0
                            )
                            // Replace drops whatever section was there, so contentLayout never
                            // holds two. The new fragment gets the userId and isSelf values held
                            // at tap time.
                            childFragmentManager.beginTransaction()
                                .replace(
                                    R.id.contentLayout,
                                    ChronicDiseaseIndexFragment.newInstance(userId, isSelf)
                                )
                                .commit()
                        }
                        1 -> {
                            JYSpTool.putInt(
                                context,
                                "key_create_record_selected_index",
                                0
                            )
                            childFragmentManager.beginTransaction()
                                .replace(
                                    R.id.contentLayout,
                                    BloodRecordFragment.newInstance(userId,isSelf)
                                )
                                .commit()
                        }
                        2 -> {
                            JYSpTool.putInt(
                                context,
                                "key_create_record_selected_index",
                                1
                            )
                            childFragmentManager.beginTransaction()
                                .replace(
                                    R.id.contentLayout,
                                    ChronicDiseaseBloodPressureFragment.newInstance(userId, isSelf)
                                )
                                .commit()
                        }
                        3 -> {
                            JYSpTool.putInt(
                                context,
                                "key_create_record_selected_index",
                                2
                            )
                            childFragmentManager.beginTransaction()
                                .replace(
                                    R.id.contentLayout,
                                    ChronicDiseaseWeightFragment.newInstance(userId, isSelf)
                                )
                                .commit()
                        }
                        4 -> {
                            JYSpTool.putInt(
                                context,
                                "key_create_record_selected_index",
                                4
                            )
                            childFragmentManager.beginTransaction()
                                .replace(
                                    R.id.contentLayout,
                                    ChronicDiseaseMedicationRecordFragment.newInstance(
                                        userId,
                                        isSelf
                                    )
                                )
                                .commit()
                        }
                        5 -> {
                            JYSpTool.putInt(
                                context,
                                "key_create_record_selected_index",
                                3
                            )
                            childFragmentManager.beginTransaction()
                                .replace(
                                    R.id.contentLayout,
                                    ChronicDiseaseSportFragment.newInstance(userId, isSelf)
                                )
                                .commit()
                        }
                    }
                }
            // This is reassigned on every pass but always to child 0, so child 0 ends up
            // highlighted. If switchLayout has no children it stays null and the next line does
            // nothing.
            selectedView =
                requireView().findViewById<LinearLayout>(R.id.switchLayout).getChildAt(0)
        }
        selectedView?.isSelected = true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in initView; without it the receiver would outlive the view
        // and keep writing fields.
        context?.unregisterReceiver(relativesSelectedCallBackReceiver)
    }

    override fun layoutId(): Int {
        return R.layout.fragment_chronic_today_health
    }

    // Keeps track of the family member chosen elsewhere in the app
    private val relativesSelectedCallBackReceiver = object : BroadcastReceiver() {
        // Only updates the fields, for the section that the next tab tap creates. The section on
        // screen hears the same broadcast and reloads for the new user itself.
        override fun onReceive(context: Context?, intent: Intent) {
            // The filter already limits the action, so this check only guards against a
            // differently routed intent.
            if (intent.action == "com.solrinia.hsdoctor.relatives_selected_call_back") {
                val extras = intent.extras

                if (null != extras) {
                    // Bundle.getInt returns 0 and getBoolean returns false when a key is absent.
                    // An extras bundle without these keys therefore switches to user 0 as not
                    // self.
                    userId = extras.getInt("user_id")
                    isSelf = extras.getBoolean("is_self")

                }
            }
        }
    }

}

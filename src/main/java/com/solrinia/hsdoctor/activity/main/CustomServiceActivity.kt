/*
 * Shows a static screen: it applies lightModule before inflating the layout, then sets the action
 * bar title and hides the left action-bar view.
 */
package com.solrinia.hsdoctor.activity.main

import android.view.View

import com.solrinia.hsdoctor.R
import com.solrinia.hsdoctor.activity.BaseActivity

class CustomServiceActivity : BaseActivity() {

    override fun initLayout() {
        lightModule()
        setContentView(R.layout.activity_custom_service)
    }

    override fun initView() {

        supportActionBar?.setTitle("客服")

        findViewById<View>(R.id.jy_actionbar_left).visibility = View.GONE
    }

}

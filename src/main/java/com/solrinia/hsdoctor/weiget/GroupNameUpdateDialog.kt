/*
 * Shows a dialog pre-filled with the current group name where the user edits the name and confirms
 * or cancels. Confirm rejects empty text with a toast; otherwise it hides the keyboard, dismisses,
 * then passes the text to the registered OnClickListener. Because dismiss() is overridden to
 * report onCancel, every close notifies onCancel, and on confirm onCancel arrives before onSure.
 */
package com.solrinia.hsdoctor.weiget

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.tamsiree.rxkit.view.RxToast
import com.solrinia.hsdoctor.R

/**
 * 修改群名称
 */
class GroupNameUpdateDialog(context: Context, groupName:String) : Dialog(context!!, R.style.custom_dialog) {

    private var clickListener: OnClickListener? = null
    var mEtContent:EditText
        private set
    val mTvCancel:TextView
    var mTvSure:TextView

    init {
        // Outside touches are ignored, but the back key still closes the dialog through dismiss(),
        // which reports onCancel.
        setCanceledOnTouchOutside(false)
        setCancelable(true)
        setContentView(R.layout.dialog_group_name_update)
        mEtContent = findViewById<EditText>(R.id.et_content)
        mTvCancel = findViewById<TextView>(com.jy.im.R.id.tv_cancel)
        mTvSure = findViewById<TextView>(R.id.tv_sure)
        mEtContent.setText(groupName)
        mTvCancel.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                hideKeyboard(mEtContent)
                dismiss()
            }

        })

        mTvSure.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val trim = mEtContent.text.toString()
                // Only zero-length text is rejected; spaces are passed on as typed.
                if (TextUtils.isEmpty(trim)){
                    RxToast.showToastShort("群名称不能为空")
                    return
                }
                hideKeyboard(mEtContent)
                dismiss()
                clickListener?.onSure(trim)
            }
        })
    }

    fun hideKeyboard(v:View){
        val inputMethodManager = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(v.windowToken,0)// 隐藏软键盘
        v.clearFocus()// 清除输入焦点
    }

    /**
     * 设置监听
     */
    fun setOnClickListener(clickListener: OnClickListener) {
        // Only one listener is kept, and a later call replaces it; with none set, both buttons
        // still close the dialog.
        this.clickListener = clickListener
    }

    interface OnClickListener {
        fun onCancel()
        fun onSure(text:String)
    }


    override fun dismiss() {
        super.dismiss()
        clickListener?.onCancel()
    }
}

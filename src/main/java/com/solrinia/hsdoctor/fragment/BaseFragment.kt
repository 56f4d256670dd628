/*
 * Base fragment for screens that inflate a layout id and bind their views in initView.
 * onCreateView creates the Handler and, on API 23 and above, sets window flags so content lays out
 * under a light status bar. It then inflates layoutId(), and onViewCreated passes the resulting
 * view to initView. BaseView is implemented with a loading dialog built on first use and short
 * toasts for messages and errors. The handler property must not be read before onCreateView has
 * run, because its lateinit backing field is unset until then.
 */
package com.solrinia.hsdoctor.fragment

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.jy.baselibrary.base.BaseView
import com.tamsiree.rxkit.view.RxToast
import com.tamsiree.rxui.view.dialog.RxDialogLoading

abstract class BaseFragment : Fragment(), BaseView {


    private var option = 0

    private var toolBar: Toolbar? = null


    /**
     * This is built on the first showLoading call and then reused, so each fragment instance has
     * at most one dialog.
     */
    private var dialogLoading: RxDialogLoading? = null


    /**
     * A new Handler on the current thread's looper replaces this each time onCreateView runs.
     */
    private lateinit var mHandler : Handler
        get
        private set

    /**
     * Reading this before onCreateView throws UninitializedPropertyAccessException.
     */
    val handler: Handler
        get() = mHandler

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        mHandler = Handler()
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR needs API 23. The flags change the whole window of the
        // host activity, not only this fragment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = activity?.getWindow()?.decorView;
            decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(layoutId(), container, false);
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    abstract fun layoutId(): Int

    abstract fun initView(v: View)

    /**
     * These are empty hooks that this class never calls, so a subclass that overrides them must
     * call them itself.
     */
    open fun getBefore() {}

    open fun initData() {}

    open override fun showLoading() {
        if (null == dialogLoading) {
            // context!! throws if the fragment is not attached.
            dialogLoading = RxDialogLoading(context!!)
            dialogLoading?.setLoadingText("加载中...")
        }
        dialogLoading?.show()
    }

    open override fun hideLoading() {
        dialogLoading?.dismiss()
    }

    override fun toast(msg: String?) {
        RxToast.showToastShort(msg)
    }

    /**
     * The code is ignored and only the message is shown.
     */
    override fun onError(code: Int, msg: String?) {
        RxToast.showToastShort(msg)
    }


}

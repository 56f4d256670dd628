/*
 * Base for hospital fragments, giving each a nullable loading dialog and an abstract refresh.
 */
package com.solrinia.hsdoctor.hospital.fragment

import androidx.fragment.app.Fragment
import com.tamsiree.rxui.view.dialog.RxDialogLoading

abstract class BaseHospitalFragment : Fragment() {
    protected var loadingDialog: RxDialogLoading? = null

    abstract fun refresh()
}

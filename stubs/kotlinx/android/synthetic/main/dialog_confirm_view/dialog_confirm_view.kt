// Stand-in for the Kotlin Android Extensions synthetic views of layout dialog_confirm_view (kotlinx.android.synthetic.main.dialog_confirm_view).
package kotlinx.android.synthetic.main.dialog_confirm_view

import android.app.Dialog
import android.widget.TextView
import com.solrinia.hsdoctor.R

val Dialog.tv_confirm get() = findViewById<TextView>(R.id.tv_confirm)

// Stand-in for the Kotlin Android Extensions synthetic views of layout dialog_upload_blood (kotlinx.android.synthetic.main.dialog_upload_blood).
package kotlinx.android.synthetic.main.dialog_upload_blood

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import com.solrinia.hsdoctor.R

/**
 * Each read calls findViewById again; the plugin caches found views instead.
 */
val Activity.tvCancel get() = findViewById<TextView>(R.id.tvCancel)
val Activity.tvConfirm get() = findViewById<TextView>(R.id.tvConfirm)
val Activity.tvDate get() = findViewById<TextView>(R.id.tvDate)
val Activity.tvInputBlood get() = findViewById<EditText>(R.id.tvInputBlood)
val Activity.tvLunch get() = findViewById<TextView>(R.id.tvLunch)
val Activity.tvTime get() = findViewById<TextView>(R.id.tvTime)

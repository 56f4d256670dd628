// Stand-in for the Kotlin Android Extensions synthetic views of layout popup_look_interactive (kotlinx.android.synthetic.main.popup_look_interactive).
package kotlinx.android.synthetic.main.popup_look_interactive

import android.app.Dialog
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.solrinia.hsdoctor.R

val Dialog.iv_close get() = findViewById<ImageView>(R.id.iv_close)
val Dialog.recyclerView get() = findViewById<RecyclerView>(R.id.recyclerView)

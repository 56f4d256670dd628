// Stand-in for the Kotlin Android Extensions synthetic views of layout hospital_manager_fragment_ascription (kotlinx.android.synthetic.main.hospital_manager_fragment_ascription.view).
package kotlinx.android.synthetic.main.hospital_manager_fragment_ascription.view

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.solrinia.hsdoctor.R

val View.recyclerView get() = findViewById<RecyclerView>(R.id.recyclerView)
val View.refreshLayout get() = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
val View.switchLayout get() = findViewById<LinearLayout>(R.id.switchLayout)

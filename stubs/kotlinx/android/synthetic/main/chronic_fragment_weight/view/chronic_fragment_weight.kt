// Stand-in for the Kotlin Android Extensions synthetic views of layout chronic_fragment_weight (kotlinx.android.synthetic.main.chronic_fragment_weight.view).
package kotlinx.android.synthetic.main.chronic_fragment_weight.view

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.solrinia.hsdoctor.R

val View.emptyView get() = findViewById<TextView>(R.id.emptyView)
val View.recyclerView get() = findViewById<RecyclerView>(R.id.recyclerView)
val View.refreshLayout get() = findViewById<SmartRefreshLayout>(R.id.refreshLayout)

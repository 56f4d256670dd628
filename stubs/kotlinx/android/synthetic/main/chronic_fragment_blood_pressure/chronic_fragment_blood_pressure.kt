// Stand-in for the Kotlin Android Extensions synthetic views of layout chronic_fragment_blood_pressure (kotlinx.android.synthetic.main.chronic_fragment_blood_pressure).
package kotlinx.android.synthetic.main.chronic_fragment_blood_pressure

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.solrinia.hsdoctor.R
import kotlinx.android.synthetic.SyntheticViews

/**
 * Each read runs a fresh lookup here, whereas the plugin caches the views it finds.
 */
val Fragment.emptyView get() = SyntheticViews.find<TextView>(this, R.id.emptyView)
val Fragment.recyclerView get() = SyntheticViews.find<RecyclerView>(this, R.id.recyclerView)
val Fragment.refreshLayout get() = SyntheticViews.find<SmartRefreshLayout>(this, R.id.refreshLayout)

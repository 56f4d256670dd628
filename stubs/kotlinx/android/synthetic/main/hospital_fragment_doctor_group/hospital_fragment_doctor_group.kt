// Stand-in for the Kotlin Android Extensions synthetic views of layout hospital_fragment_doctor_group (kotlinx.android.synthetic.main.hospital_fragment_doctor_group).
package kotlinx.android.synthetic.main.hospital_fragment_doctor_group

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.solrinia.hsdoctor.R
import kotlinx.android.synthetic.SyntheticViews

/**
 * Each read searches the views again, unlike the plugin, which caches what it finds.
 */
val Fragment.noDataView get() = SyntheticViews.find<TextView>(this, R.id.noDataView)
val Fragment.processView get() = SyntheticViews.find<ImageView>(this, R.id.processView)
val Fragment.recyclerView get() = SyntheticViews.find<RecyclerView>(this, R.id.recyclerView)
val Fragment.refreshLayout get() = SyntheticViews.find<SmartRefreshLayout>(this, R.id.refreshLayout)

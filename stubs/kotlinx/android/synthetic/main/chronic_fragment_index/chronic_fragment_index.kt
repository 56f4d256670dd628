// Stand-in for the Kotlin Android Extensions synthetic views of layout chronic_fragment_index (kotlinx.android.synthetic.main.chronic_fragment_index).
package kotlinx.android.synthetic.main.chronic_fragment_index

import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.solrinia.hsdoctor.R
import com.solrinia.hsdoctor.widget.radio.chronic.ChronicMainRadioGroup
import kotlinx.android.synthetic.SyntheticViews

/**
 * Every read searches the view tree anew; the plugin keeps a per-fragment cache instead.
 */
val Fragment.bloodPressureLayout get() = SyntheticViews.find<LinearLayout>(this, R.id.bloodPressureLayout)
val Fragment.bloodSugarLayout get() = SyntheticViews.find<LinearLayout>(this, R.id.bloodSugarLayout)
val Fragment.chronicMainRadioGroup get() = SyntheticViews.find<ChronicMainRadioGroup>(this, R.id.chronicMainRadioGroup)
val Fragment.recyclerView get() = SyntheticViews.find<RecyclerView>(this, R.id.recyclerView)
val Fragment.refreshLayout get() = SyntheticViews.find<SmartRefreshLayout>(this, R.id.refreshLayout)

// Stand-in for the Kotlin Android Extensions synthetic views of layout kt_activity_blood_meter_binding (kotlinx.android.synthetic.main.kt_activity_blood_meter_binding).
package kotlinx.android.synthetic.main.kt_activity_blood_meter_binding

import android.app.Activity
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solrinia.hsdoctor.R

/**
 * Each read calls the activity's findViewById again; inside an activity the plugin caches found
 * views.
 */
val Activity.rlScanningLayout get() = findViewById<RelativeLayout>(R.id.rlScanningLayout)
val Activity.rvBloodMeterList get() = findViewById<RecyclerView>(R.id.rvBloodMeterList)
val Activity.tvModelAddress get() = findViewById<TextView>(R.id.tvModelAddress)
val Activity.tvModelName get() = findViewById<TextView>(R.id.tvModelName)
val Activity.tvRescan get() = findViewById<TextView>(R.id.tvRescan)
val Activity.tvSearch get() = findViewById<TextView>(R.id.tvSearch)
val Activity.tvStopScan get() = findViewById<TextView>(R.id.tvStopScan)

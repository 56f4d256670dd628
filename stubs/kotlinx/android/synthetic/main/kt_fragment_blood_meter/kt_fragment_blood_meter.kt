// Stand-in for the Kotlin Android Extensions synthetic views of layout kt_fragment_blood_meter (kotlinx.android.synthetic.main.kt_fragment_blood_meter).
package kotlinx.android.synthetic.main.kt_fragment_blood_meter

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.solrinia.hsdoctor.R
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.android.synthetic.SyntheticViews

/**
 * Each read looks the view up again, with no cache; inside a fragment the plugin stores found
 * views in a map keyed by id and empties it when the fragment's view is destroyed.
 */
val Fragment.indicatorLayout get() = SyntheticViews.find<LinearLayout>(this, R.id.indicatorLayout)
val Fragment.ivMeterIcon get() = SyntheticViews.find<ImageView>(this, R.id.ivMeterIcon)
val Fragment.llBloodMeterList get() = SyntheticViews.find<LinearLayout>(this, R.id.llBloodMeterList)
val Fragment.mCivUserIcon get() = SyntheticViews.find<CircleImageView>(this, R.id.mCivUserIcon)
val Fragment.meterLayout get() = SyntheticViews.find<LinearLayout>(this, R.id.meterLayout)
val Fragment.refreshBloodMeter get() = SyntheticViews.find<ImageView>(this, R.id.refreshBloodMeter)
val Fragment.tvBloodManager get() = SyntheticViews.find<TextView>(this, R.id.tvBloodManager)
val Fragment.tvBloodMeterCount get() = SyntheticViews.find<TextView>(this, R.id.tvBloodMeterCount)
val Fragment.tvBloodMeterName get() = SyntheticViews.find<TextView>(this, R.id.tvBloodMeterName)
val Fragment.tvBloodMeterSn get() = SyntheticViews.find<TextView>(this, R.id.tvBloodMeterSn)
val Fragment.tvUploadByMeter get() = SyntheticViews.find<TextView>(this, R.id.tvUploadByMeter)
val Fragment.tvUploadHand get() = SyntheticViews.find<TextView>(this, R.id.tvUploadHand)
val Fragment.tvUserName get() = SyntheticViews.find<TextView>(this, R.id.tvUserName)
val Fragment.viewPager get() = SyntheticViews.find<ViewPager>(this, R.id.viewPager)

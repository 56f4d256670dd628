// Stand-in for the Kotlin Android Extensions synthetic views of layout fragment_blood_sugar_info_v2 (kotlinx.android.synthetic.main.fragment_blood_sugar_info_v2).
package kotlinx.android.synthetic.main.fragment_blood_sugar_info_v2

import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.solrinia.hsdoctor.R
import kotlinx.android.synthetic.SyntheticViews

/**
 * No cache is kept, so each read searches the fragment's views again; inside a fragment the plugin
 * caches found views and clears that cache when the fragment's view is destroyed.
 */
val Fragment.chooseTypeLayout get() = SyntheticViews.find<LinearLayout>(this, R.id.chooseTypeLayout)
val Fragment.chooseType_14 get() = SyntheticViews.find<TextView>(this, R.id.chooseType_14)
val Fragment.chooseType_7 get() = SyntheticViews.find<TextView>(this, R.id.chooseType_7)
val Fragment.commentContentView get() = SyntheticViews.find<TextView>(this, R.id.commentContentView)
val Fragment.commentDetailLayout get() = SyntheticViews.find<LinearLayout>(this, R.id.commentDetailLayout)
val Fragment.commentLayout get() = SyntheticViews.find<LinearLayout>(this, R.id.commentLayout)
val Fragment.doctorAvatar get() = SyntheticViews.find<ImageView>(this, R.id.doctorAvatar)
val Fragment.doctorName get() = SyntheticViews.find<TextView>(this, R.id.doctorName)
val Fragment.etContent get() = SyntheticViews.find<EditText>(this, R.id.etContent)
val Fragment.hiTotalText get() = SyntheticViews.find<TextView>(this, R.id.hiTotalText)
val Fragment.hiValue get() = SyntheticViews.find<TextView>(this, R.id.hiValue)
val Fragment.loValue get() = SyntheticViews.find<TextView>(this, R.id.loValue)
val Fragment.loadingView get() = SyntheticViews.find<ImageView>(this, R.id.loadingView)
val Fragment.normalValue get() = SyntheticViews.find<TextView>(this, R.id.normalValue)
val Fragment.rateText get() = SyntheticViews.find<TextView>(this, R.id.rateText)
val Fragment.sendView get() = SyntheticViews.find<TextView>(this, R.id.sendView)
val Fragment.totalText get() = SyntheticViews.find<TextView>(this, R.id.totalText)
val Fragment.webView get() = SyntheticViews.find<WebView>(this, R.id.webView)

// Stand-in for the Kotlin Android Extensions synthetic views of layout fragment_blood_sugar_info_v2 (kotlinx.android.synthetic.main.fragment_blood_sugar_info_v2).
package kotlinx.android.synthetic.main.fragment_blood_sugar_info_v2

import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.solrinia.hsdoctor.R
import kotlinx.android.synthetic.SyntheticViews

val Fragment.chooseTypeLayout get() = SyntheticViews.find<LinearLayout>(this, R.id.chooseTypeLayout)
val Fragment.commentLayout get() = SyntheticViews.find<LinearLayout>(this, R.id.commentLayout)
val Fragment.loadingView get() = SyntheticViews.find<ImageView>(this, R.id.loadingView)
val Fragment.webView get() = SyntheticViews.find<WebView>(this, R.id.webView)

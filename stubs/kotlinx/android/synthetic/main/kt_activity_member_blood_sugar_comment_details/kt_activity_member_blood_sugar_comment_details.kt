// Stand-in for the Kotlin Android Extensions synthetic views of layout kt_activity_member_blood_sugar_comment_details (kotlinx.android.synthetic.main.kt_activity_member_blood_sugar_comment_details).
package kotlinx.android.synthetic.main.kt_activity_member_blood_sugar_comment_details

import android.app.Activity
import android.webkit.WebView
import android.widget.ImageView
import com.solrinia.hsdoctor.R

val Activity.loadingView get() = findViewById<ImageView>(R.id.loadingView)
val Activity.webView get() = findViewById<WebView>(R.id.webView)

// Stand-in for the Kotlin Android Extensions synthetic views of layout kt_activity_member_blood_sugar_comment_details (kotlinx.android.synthetic.main.kt_activity_member_blood_sugar_comment_details).
package kotlinx.android.synthetic.main.kt_activity_member_blood_sugar_comment_details

import android.app.Activity
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.solrinia.hsdoctor.R

/**
 * No cache here: each read calls findViewById anew, while inside an activity the plugin keeps
 * found views in a map keyed by id.
 */
val Activity.commentContentView get() = findViewById<TextView>(R.id.commentContentView)
val Activity.commentDetailLayout get() = findViewById<LinearLayout>(R.id.commentDetailLayout)
val Activity.doctorAvatar get() = findViewById<ImageView>(R.id.doctorAvatar)
val Activity.doctorName get() = findViewById<TextView>(R.id.doctorName)
val Activity.hiTotalText get() = findViewById<TextView>(R.id.hiTotalText)
val Activity.hiValue get() = findViewById<TextView>(R.id.hiValue)
val Activity.loValue get() = findViewById<TextView>(R.id.loValue)
val Activity.loadingView get() = findViewById<ImageView>(R.id.loadingView)
val Activity.normalValue get() = findViewById<TextView>(R.id.normalValue)
val Activity.rateText get() = findViewById<TextView>(R.id.rateText)
val Activity.totalText get() = findViewById<TextView>(R.id.totalText)
val Activity.webView get() = findViewById<WebView>(R.id.webView)

// Stand-in for the Kotlin Android Extensions synthetic views of layout fragment_my_hospital (kotlinx.android.synthetic.main.fragment_my_hospital.view).
package kotlinx.android.synthetic.main.fragment_my_hospital.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.solrinia.hsdoctor.R

val View.departmentName get() = findViewById<TextView>(R.id.departmentName)
val View.departmentSelector get() = findViewById<LinearLayout>(R.id.departmentSelector)
val View.hospitalInfoView get() = findViewById<LinearLayout>(R.id.hospitalInfoView)
val View.hospitalName get() = findViewById<TextView>(R.id.hospitalName)
val View.hospitalSelector get() = findViewById<LinearLayout>(R.id.hospitalSelector)
val View.processView get() = findViewById<ImageView>(R.id.processView)
val View.selectedDepartmentName get() = findViewById<TextView>(R.id.selectedDepartmentName)
val View.selectedHispitalName get() = findViewById<TextView>(R.id.selectedHispitalName)
val View.tabLayout get() = findViewById<LinearLayout>(R.id.tabLayout)
val View.tabView1 get() = findViewById<TextView>(R.id.tabView1)
val View.tabView2 get() = findViewById<TextView>(R.id.tabView2)
val View.tabView3 get() = findViewById<TextView>(R.id.tabView3)
val View.tabView4 get() = findViewById<TextView>(R.id.tabView4)
val View.viewPager get() = findViewById<ViewPager>(R.id.viewPager)

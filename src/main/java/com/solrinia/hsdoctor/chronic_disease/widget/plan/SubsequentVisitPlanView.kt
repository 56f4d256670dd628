/*
 * Shows a follow-up visit plan as a vertical card. The constructor stacks the shared plan header
 * and the visit body, sets a fixed title and hides the header's right text. setSubsequentVisitData
 * copies the title, right-hand text and tips into the body. It then rebuilds labelListLayout as a
 * row of overlapping labels, one per string in datas.datas, or hides layout1 when the list is
 * empty.
 */
package com.solrinia.hsdoctor.chronic_disease.widget.plan

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.solrinia.hsdoctor.chronic_disease.R
import com.solrinia.hsdoctor.chronic_disease.bean.plan.SubsequentVisitData

class SubsequentVisitPlanView : LinearLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        orientation = VERTICAL
        removeAllViews()
        setBackgroundColor(context.resources.getColor(R.color.color_f6f6f6))

        LayoutInflater.from(getContext())
            .inflate(R.layout.layout_chronic_disease_plan_item_header, this)

        LayoutInflater.from(getContext())
            .inflate(R.layout.layout_chronic_disease_plan_subsequent_visit, this)

        val titleLabelTextView = findViewById<TextView>(R.id.titleLabelText)
        titleLabelTextView.text = "复诊计划"

        val rightTextView = findViewById<TextView>(R.id.rightText)
        rightTextView.visibility = View.GONE

    }

    fun setSubsequentVisitData(datas: SubsequentVisitData) {
        findViewById<TextView>(R.id.titleView).text = datas.titleName
        findViewById<TextView>(R.id.rightTextView).text = datas.rightText
        findViewById<TextView>(R.id.tips).text = datas.tips
        // Clearing first stops repeated calls from stacking labels left over from earlier data.
        // Because it runs before the size check, an empty list also leaves the row empty.
        findViewById<LinearLayout>(R.id.labelListLayout).removeAllViews()
        datas.datas.run {
            if (size > 0) {
                findViewById<LinearLayout>(R.id.layout1).visibility = View.VISIBLE

                this.forEachIndexed { index, s ->
                    run {
                        // The label is inflated with no parent, so the layout_ attributes on the
                        // item's root are not applied and lp below sets its size instead. The root
                        // of that layout must be a TextView, or the cast throws.
                        val textView = LayoutInflater.from(getContext())
                            .inflate(
                                R.layout.layout_chronic_disease_plan_subsequent_visit_item,
                                null
                            ) as TextView
                        textView.text = s

                        val lp = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        // every label after the first overlaps the previous one
                        if (index > 0) {
                            // LayoutParams margins are raw pixels, not dp, so the overlap covers
                            // more of each label on lower-density screens.
                            lp.marginStart = -25
                        }


                        findViewById<LinearLayout>(R.id.labelListLayout).addView(textView, lp)
                    }
                }


            } else {
                findViewById<LinearLayout>(R.id.layout1).visibility = View.GONE
            }
        }
    }
}

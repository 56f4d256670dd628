/*
 * Shows a medication table: a fixed header row of grey column titles on top of a vertical list
 * with one row per record. The header and every list row inflate the same item layout, so the name
 * and dose columns line up. Callers fill the list through setData.
 */
package com.solrinia.hsdoctor.chronic_disease.widget.medicationrecord

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrinia.hsdoctor.chronic_disease.R
import com.solrinia.hsdoctor.chronic_disease.bean.medicationrecord.MedicationRecordItem

class ChronicDiseaseMedicationRecordBodyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Declared before init, so the RecyclerView built there can be attached to it straight away.
     */
    private var chronicDiseaseMedicationRecordBodyAdApter = ChronicDiseaseMedicationRecordBodyAdApter()

    init {
        orientation = VERTICAL
        // Header row reuses the item layout with column titles
        LayoutInflater.from(context).inflate(R.layout.item_view_chronic_medication_record_body_item, this)
        // These lookups run before the RecyclerView is added, so the ids can only match the
        // header's views and not list rows that share them.
        val drugNameView = findViewById<TextView>(R.id.drugNameView)
        val doseView = findViewById<TextView>(R.id.doseView)
        drugNameView.setTextColor(context.resources.getColor(R.color.color_878997))
        doseView.setTextColor(context.resources.getColor(R.color.color_878997))

        drugNameView.text = "名称"
        doseView.text = "剂量"

        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Added after the header, so the list sits below it, full width, with its height wrapping
        // its rows.
        val recyclerView = RecyclerView(context)
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = chronicDiseaseMedicationRecordBodyAdApter
        addView(recyclerView, layoutParams)
    }

    fun setData(datas: MutableList<MedicationRecordItem>) {
        // Hands the records to the adapter, which replaces any rows shown before.
        chronicDiseaseMedicationRecordBodyAdApter.setNewInstance(datas)
    }

    inner class ChronicDiseaseMedicationRecordBodyAdApter: BaseQuickAdapter<MedicationRecordItem, BaseViewHolder>(R.layout.item_view_chronic_medication_record_body_item) {
        override fun convert(holder: BaseViewHolder, item: MedicationRecordItem) {
            // Fills one row: the name column gets medicineName and the dose column gets doseText.
            holder.setText(R.id.drugNameView, item.medicineName)
                    .setText(R.id.doseView, item.doseText)
        }

    }
}

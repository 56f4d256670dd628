/*
 * Wraps the JSON data array of daily medication record groups.
 */
package com.solrinia.hsdoctor.chronic_disease.bean.medicationrecord

data class MedicationRecordList(
    var data: List<MedicationRecordDaily>
)

/*
 * A holder for a mutable list of BloodRecordOfDay entries, which starts empty.
 */
package com.solrinia.hsdoctor.chronic_disease.bean.record

class BloodRecordList{
    var bloodRecordList: MutableList<BloodRecordOfDay> =ArrayList()
}

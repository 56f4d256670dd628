/*
 * Top-level Gson wrapper whose data array holds the daily SportDaily records.
 */
package com.solrinia.hsdoctor.chronic_disease.bean.sport

data class SportList(
    var data:List<SportDaily>
)

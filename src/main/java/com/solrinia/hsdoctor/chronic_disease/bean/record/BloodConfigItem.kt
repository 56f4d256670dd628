/*
 * Three strings, begin, middle and end, describing one time period in BloodConfig.
 */
package com.solrinia.hsdoctor.chronic_disease.bean.record

data class BloodConfigItem(
        var begin: String,
        var middle: String,
        var end: String
)

/*
 * Pairs the per-slot breakdown with the overall summary; toString nests both parts' text.
 */
package com.solrinia.hsdoctor.chronic_disease.bean.report

class BloodSugras( var values: BloodSugraValueList,
                   var all: BloodSugraAll) {

    override fun toString(): String {
        return "BloodSugras(values=$values, all=$all)"
    }
}

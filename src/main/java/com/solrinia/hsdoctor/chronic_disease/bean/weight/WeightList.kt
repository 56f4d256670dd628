/*
 * Wraps a list of WeightDaily records under a single data property.
 */
package com.solrinia.hsdoctor.chronic_disease.bean.weight

data class WeightList (
    var data: List<WeightDaily>
)

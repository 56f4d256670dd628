/*
 * Holds nine BloodSugarData readings, one for each fixed time slot of a day from midnight through
 * bedtime, all mutable.
 */
package com.solrinia.hsdoctor.chronic_disease.bean.index

data class BloodSugarMeal(
    var midnight : BloodSugarData,
    var wakeUp: BloodSugarData,
    var breakfastBefore: BloodSugarData,
    var breakfastAfter: BloodSugarData,
    var lunchBefore: BloodSugarData,
    var lunchAfter: BloodSugarData,
    var dinnerBefore: BloodSugarData,
    var dinnerAfter: BloodSugarData,
    var bedtime: BloodSugarData

)

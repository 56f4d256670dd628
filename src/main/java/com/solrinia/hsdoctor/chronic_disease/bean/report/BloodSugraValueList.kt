/*
 * Groups nine BloodSugraValue slots, one for each point of the day from midnight through the three
 * meals before and after to bedtime.
 */
package com.solrinia.hsdoctor.chronic_disease.bean.report

class BloodSugraValueList(var midnight: BloodSugraValue,
                          var wakeUp: BloodSugraValue,
                          var breakfastBefore: BloodSugraValue,
                          var breakfastAfter: BloodSugraValue,
                          var lunchBefore: BloodSugraValue,
                          var lunchAfter: BloodSugraValue,
                          var dinnerBefore: BloodSugraValue,
                          var dinnerAfter: BloodSugraValue,
                          var bedtime: BloodSugraValue) {
    /**
     * Calls each slot's own toString in declaration order, so a single call prints every slot's
     * fields.
     */
    override fun toString(): String {
        return "BloodSugraValueList(midnight=$midnight, wakeUp=$wakeUp, breakfastBefore=$breakfastBefore, breakfastAfter=$breakfastAfter, lunchBefore=$lunchBefore, lunchAfter=$lunchAfter, dinnerBefore=$dinnerBefore, dinnerAfter=$dinnerAfter, bedtime=$bedtime)"
    }
}

/*
 * Holds the statistics for one reading slot: high, low and normal tallies, allValues, the average
 * with its color, and each tally's share as percentage text, which the getters turn into whole
 * numbers.
 */
package com.solrinia.hsdoctor.chronic_disease.bean.report

class BloodSugraValue(var isHi: Int,
                      var isLo: Int,
                      var isNormal: Int,
                      var allValues: Float,
                      var colorAve: String,
                      var average: Float,
                      var isHiPercent: String,
                      var isLoPercent: String,
                      var isNormalPercent: String) {
    /**
     * Removes every "%" and parses the rest as a base-10 Int, so "25%" gives 25; "12.5%" or an
     * empty string throws NumberFormatException.
     */
    fun getHiPercent() = Integer.parseInt(isHiPercent.replace("%",""))
    fun getLoPercent() = Integer.parseInt(isLoPercent.replace("%",""))
    fun getNormalPercent() = Integer.parseInt(isNormalPercent.replace("%",""))

    override fun toString(): String {
        return "BloodSugraValue(isHi=$isHi, isLo=$isLo, isNormal=$isNormal, allValues=$allValues, colorAve='$colorAve', average=$average, isHiPercent='$isHiPercent', isLoPercent='$isLoPercent', isNormalPercent='$isNormalPercent')"
    }
}

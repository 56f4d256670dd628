/*
 * Holds summary blood sugar statistics: the summed readings, how many readings there were, how
 * many were high, low or normal, the average, each share as a percentage string, and three region
 * strings. It has no logic of its own beyond the data class members and a toString that prints
 * every field.
 */
package com.solrinia.hsdoctor.chronic_disease.bean.index

/**
 * Every property is a var, so reassigning one changes equals and hashCode; an instance used as a
 * map key or set member can then no longer be found.
 */
data class BloodSugarAllData(var allValues: Float,     //所有测量值
                             var num: Int,         //测量次数
                             var isHi: Int,           //过高的次数
                             var isLo: Int,        //过低的次数
                             var isNormal: Int,    //正常的次数
                             var average: Float,   //平均血糖
                             var isHiPercent: String   //过高百分比
                             , var isLoPercent: String //过低百分比
                             , var isNormalPercent: String//正常百分比
                             , var regionHi: String
                             , var regionLo: String
                             , var regionNormal: String) {
    /**
     * Replaces the generated toString and wraps each String field in single quotes.
     */
    override fun toString(): String {
        return "BloodSugarAllData(allValues=$allValues, num=$num, isHi=$isHi, isLo=$isLo, isNormal=$isNormal, average=$average, isHiPercent='$isHiPercent', isLoPercent='$isLoPercent', isNormalPercent='$isNormalPercent', regionHi='$regionHi', regionLo='$regionLo', regionNormal='$regionNormal')"
    }
}

/*
 * Carries blood sugar counts, the summed and average readings, a colour string for the average,
 * and percentages stored as text. The three helper methods turn those percentage strings back into
 * Float values.
 */
package com.solrinia.hsdoctor.chronic_disease.bean.index

/**
 * 血糖的bean
 */
data class BloodSugarData(
        /**
         * 过高次数
         */
        var isHi: Int,
        /**
         * 过低次数
         */
        var isLo: Int,
        /**
         * 正常次数
         */
        var isNormal: Int,
        /**
         * 测量次数
         */
        var num: Int,
        /**
         * 测量总值
         */
        var allValues: Float,
        /**
         * 平均血糖值颜色
         */
        var colorAve: String,
        /**
         * 平均血糖值
         */
        var average: Float,
        /**
         * 过高百分比
         */
        var isHiPercent: String,
        /**
         * 过低百分比
         */
        var isLoPercent: String,
        /**
         * 正常百分比
         */
        var isNormalPercent: String) {
    /**
     * Strips every '%' and parses the rest, so "12.5%" becomes 12.5f; any other non-numeric text
     * makes toFloat throw NumberFormatException.
     */
    fun isHiPercent2Float(): Float {
        return isHiPercent.replace("%", "").toFloat()
    }

    /**
     * Same parsing as isHiPercent2Float, applied to isLoPercent.
     */
    fun isLoPercent2Float(): Float {
        return isLoPercent.replace("%", "").toFloat()
    }

    /**
     * Same parsing as isHiPercent2Float, applied to isNormalPercent.
     */
    fun isNormalPercent2Float(): Float {
        return isNormalPercent.replace("%", "").toFloat()
    }

    /**
     * Lists all ten properties, quoting the String ones.
     */
    override fun toString(): String {
        return "BloodSugarData(isHi=$isHi, isLo=$isLo, isNormal=$isNormal, num=$num, allValues=$allValues, colorAve='$colorAve', average=$average, isHiPercent='$isHiPercent', isLoPercent='$isLoPercent', isNormalPercent='$isNormalPercent')"
    }
}

/*
 * Carries the summary across all readings: allValues and num, the high, low and normal tallies,
 * the average, and percentage and region text for each tally.
 */
package com.solrinia.hsdoctor.chronic_disease.bean.report

class BloodSugraAll(var allValues: Float,
                    var num: Int,
                    var isHi: Int,
                    var isLo: Int,
                    var isNormal: Int,
                    var average: Float,
                    var isHiPercent: String,
                    var isLoPercent: String,
                    var isNormalPercent: String,
                    var regionHi: String,
                    var regionLo: String,
                    var regionNormal: String)

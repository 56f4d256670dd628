/*
 * Wraps a single BloodSugras so the report has one top-level field.
 */
package com.solrinia.hsdoctor.chronic_disease.bean.report

class BloodSugraReport (var bloodSugras: BloodSugras) {
    override fun toString(): String {
        return "BloodSugraReport(bloodSugras=$bloodSugras)"
    }
}

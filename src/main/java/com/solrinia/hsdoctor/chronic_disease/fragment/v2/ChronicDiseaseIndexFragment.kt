package com.solrinia.hsdoctor.chronic_disease.fragment.v2

/**
 * The today's-health overview of the v2 health tab is the chronic-disease index screen.
 */
typealias ChronicDiseaseIndexFragment = com.solrinia.hsdoctor.chronic_disease.fragment.ChronicDiseaseIndexFragment

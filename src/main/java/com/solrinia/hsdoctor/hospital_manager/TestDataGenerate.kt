package com.solrinia.hsdoctor.hospital_manager

import kotlin.random.Random

object TestDataGenerate {

    /**
     * Picks one entry uniformly; nextInt's upper bound is exclusive, so the index stays in range.
     */
    fun randomUserName(): String {
        return userNames[Random.nextInt(0, userNames.size)]
    }

    fun randomHospitalName(): String {
        return hospitalNames[Random.nextInt(0, hospitalNames.size)]
    }

}

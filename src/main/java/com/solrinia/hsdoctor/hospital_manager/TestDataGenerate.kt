/*
 * Returns a random sample person name or hospital name from a fixed list, with a new pick on each
 * call.
 */
package com.solrinia.hsdoctor.hospital_manager

import kotlin.random.Random

object TestDataGenerate {

    private val userNames = listOf("张伟", "王芳", "李娜", "刘洋", "陈静", "杨磊", "赵敏", "黄强", "周婷", "吴刚")

    private val hospitalNames = listOf("第一人民医院", "中心医院", "中医医院", "妇幼保健院", "第二人民医院", "社区卫生服务中心")

    fun randomUserName(): String {
        // The upper bound is exclusive, so the index stays between 0 and size minus one.
        return userNames[Random.nextInt(0, userNames.size)]
    }

    fun randomHospitalName(): String {
        return hospitalNames[Random.nextInt(0, hospitalNames.size)]
    }

}

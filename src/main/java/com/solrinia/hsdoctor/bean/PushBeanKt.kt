/*
 * Checks a push JSON string for required keys by presence alone, and main runs that check on one
 * sample string.
 */
@file:JvmName("PushBeanKt")

package com.solrinia.hsdoctor.bean

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject

fun checkData(data: String): Boolean {
    val json = JSON.parseObject(data)
    if (json.containsKey("bizType") && json.containsKey("bizName") && json.containsKey("data")) {
        val s: JSONObject = json.getJSONObject("data")
        // Value types are not checked. Title, text and at least one of the two button labels must
        // be present.
        if (s.containsKey("title") && s.containsKey("text") && (s.containsKey("positiveText") || s.containsKey("negativeText"))
        ) {
            return true
        }
    }
    return false
}

fun main() {
    // This sample has only positiveText, so it prints checkData=true.
    val data = "{\"bizType\":10001,\"bizName\":\"测试业务\",\"data\":{\"title\":\"测试title\",\"text\":\"测试内容\",\"positiveText\":\"test\"}}"
    println("checkData=${checkData(data)}")
}

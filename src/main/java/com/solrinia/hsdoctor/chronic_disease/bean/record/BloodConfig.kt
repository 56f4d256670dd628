package com.solrinia.hsdoctor.chronic_disease.bean.record

/**
 * 各个时间段的配置描述
 */
data class BloodConfig(
    var wakeUp: BloodConfigItem,//起床
    var breakfast: BloodConfigItem,//早餐
    var lunch: BloodConfigItem,//午餐
    var dinner: BloodConfigItem,//晚餐
    var bedtime: BloodConfigItem,//睡前
    var midnight: BloodConfigItem//凌晨
)

/*
 * Holds one day's blood sugar records for a multi-type list: the date and week labels, count,
 * alarm flag, header color, average and that day's readings.
 */
package com.solrinia.hsdoctor.chronic_disease.bean.record

import com.chad.library.adapter.base.entity.MultiItemEntity

class BloodRecordOfDay(var date: String,//10/30
                       var week: String,//周一
                       var total: Int = 0,//血糖总数
                       var bloodFlag: Int = 0,//血糖报警标识
                       var headerBgColor: String,//血糖颜色
                       var average: Float = 0f,
                       var bloodList: List<BloodRecordItem>): MultiItemEntity {
    companion object {
        const val TYPE_ONE = 1001
    }

    /**
     * Always returns TYPE_ONE, so every day row uses the same view type; any other layout needs
     * its own constant.
     */
    override val itemType: Int
        get() = TYPE_ONE
}

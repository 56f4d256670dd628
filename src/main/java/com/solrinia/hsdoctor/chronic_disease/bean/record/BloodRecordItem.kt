/*
 * A blood-glucose record row for a multi-type list. Init copies the constructor parameters into
 * mutable properties. measureDateMinute, measureDate and currentDate are not constructor inputs
 * and stay empty until assigned. The type flag drives isFromMeter, while itemType stays fixed.
 */
package com.solrinia.hsdoctor.chronic_disease.bean.record

import com.chad.library.adapter.base.entity.MultiItemEntity

class BloodRecordItem(
    id: Int,
    measureValue: Float,
    recordTime: String,
    period: Int,
    periodStr: String,
    bloodFlag: Int,
    valueColor: String,
    isFromMeter: Boolean = false,
    bloodStatusText: String = "",
    bloodStatus: String = "",
    bloodStatusStartColor: String = "",
    bloodStatusEndColor: String = "",
    relationState: String = ""

) : MultiItemEntity {

    /**
     * 1 when constructed with isFromMeter true, else 0 unless set later; isFromMeter reads only this field.
     */
    var type: Int = 0

    var id: Int=0
    var measureValue: Float =0f
    var recordTime: String =""//格式2018-18-18 08:30:00
    var measureDateMinute: String=""//去掉％版的measure_date 2018-18-18 08:30
    var measureDate: String=""
    var period: Int=-1
    var periodStr: String=""
    var valueColor: String=""
    var bloodStatusText: String = "未知状态"//血糖状态
    var bloodStatus: String = ""//血糖状态
    var bloodStatusStartColor: String = "#FF9482"
    var bloodStatusEndColor: String = "#FFC08C"
    var relationState: String = ""//用于记录餐后血糖与就餐的关系
    var currentDate: String=""//格式2018-18-18 08:30:00
    var bloodFlag: Int = 0
    /**
     * This block runs after the initializers above, so each constructor value, even an
     * empty-string default, replaces their initial values. If it were placed above them, those
     * initializers would overwrite it.
     */
    init {
        this.id = id
        this.measureValue = measureValue
        this.recordTime = recordTime
        this.period = period
        this.periodStr = periodStr
        this.bloodFlag = bloodFlag
        this.valueColor = valueColor
        this.bloodStatusText = bloodStatusText
        this.bloodStatus = bloodStatus
        this.bloodStatusStartColor = bloodStatusStartColor
        this.bloodStatusEndColor = bloodStatusEndColor
        this.relationState = relationState
        if (isFromMeter) this.type = 1
    }

    /**
     * The isFromMeter constructor argument sets type to 1; this is true only when type is 1.
     */
    val isFromMeter: Boolean
        get() = type == 1

    /**
     * Fixed at 1001 for every instance, whatever value type holds.
     */
    override val itemType: Int
        get() = 1001

    /**
     * Each constant's state holds its lowercase name. The relationState property above is a plain
     * String, not this enum.
     */
    enum class RelationState private constructor(var state: String) {
       START("start"),END("end")
    }
}

/*
 * Describes a blood meter for a multi-type list, where type selects the row kind: LIST (1001) or
 * SCAN_RESULT (1002). The no-argument constructor keeps the defaults: LIST, an empty name and
 * is_binding 2. The three-argument constructor sets the type, serial number and device id, resets
 * the name to empty and sets is_binding back to 2.
 */
package com.solrinia.hsdoctor.chronic_disease.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.jy.baselibrary.base.BaseBean

class BloodMeterInfo : BaseBean<BloodMeterInfo>, MultiItemEntity {
    enum class Type(val itemType: Int) {
        LIST(1001),
        SCAN_RESULT(1002)
    }

    var type = Type.LIST
    var meterName: String = ""

    var is_binding = 2

    var meterSn: String? = null

    var deviceId: String? = null

    var meterFirmware: String? = null


    constructor(itemType: Type, meterSn: String, deviceId: String) : this() {
        this.type = itemType
        this.meterSn = meterSn
        this.deviceId = deviceId
        this.meterName = ""
        is_binding = 2
    }


    constructor()

    override val itemType: Int
        get() = type.itemType


}

/*
 * Gson model of one day's sport record; the JSON "config" array fills datas.
 */
package com.solrinia.hsdoctor.chronic_disease.bean.sport

import com.google.gson.annotations.SerializedName

data class SportDaily(
    @SerializedName("data_id")  //record id
    var dataId:Int,
    @SerializedName("create_time")
    var createTime:String,
    var day:String,
    var week:String,
    @SerializedName("config")
    var datas:List<SportItem>
)
{
    val recordYMD:String
        get() {
            // Keeps the text before the first space; if there is no space, the whole createTime is
            // returned.
            return createTime.split(" ")[0]
        }
}

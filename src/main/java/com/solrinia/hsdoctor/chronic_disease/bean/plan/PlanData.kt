/*
 * Holds one chronic-disease plan as Gson reads it from JSON. The blood-sugar table, the
 * blood-pressure table and each medication tip all use the PlanDynamicTableData table shape. The
 * doctor, next-visit, sports and diet sections each have their own type.
 */
package com.solrinia.hsdoctor.chronic_disease.bean.plan

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PlanData(
    /**
     * 血糖数据
     */
    @Expose
    @SerializedName("blood_sugar_data")
    var bloodSugarData: PlanDynamicTableData,

    /**
     * 血压数据
     */
    @Expose
    @SerializedName("blood_pressure_data")
    var bloodPressureData: PlanDynamicTableData,

    /**
     * 医生信息
     */
    @Expose
    @SerializedName("doctor_info")
    var doctorInfo: DoctorInfoData,

    /**
     * 模板ID
     */
    @Expose
    @SerializedName("plan_id")
    var planId: String,

    /**
     * 模板名称
     */
    @Expose
    @SerializedName("plan_name")
    var planName: String,

    /**
     * 用药提示
     */
    @Expose
    @SerializedName("medication_record_list")
    var medicationRecordList: MutableList<PlanDynamicTableData>,

    /**
     * 下次复诊
     */
    @Expose
    @SerializedName("subsequent_visit_data")
    var subsequentVisitData: SubsequentVisitData,

    /**
     * 运动方案
     */
    @Expose
    @SerializedName("sports")
    var sportsData: SportsData,

    /**
     * 饮食方案
     */
    @Expose
    @SerializedName("life_diet")
    var dietaryData: DietaryData
)

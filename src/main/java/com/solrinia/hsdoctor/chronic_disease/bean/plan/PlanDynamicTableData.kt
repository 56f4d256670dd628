/*
 * Describes one paged table: a title, the page count and current page with their date unit, the
 * column headers, and the rows of cell text.
 */
package com.solrinia.hsdoctor.chronic_disease.bean.plan

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Each inner list of datas is one row. Nothing checks that a row's length matches tableHeader.
 */
data class PlanDynamicTableData(
    /**
     * 标题
     */
    @Expose
    @SerializedName("title_name")
    var titleName: String,

    /**
     * 页数
     */
    @Expose
    @SerializedName("total_page")
    var totalPage: Int,

    /**
     * 当前页数
     */
    @Expose
    @SerializedName("current_page")
    var currentPage: Int,

    /**
     * 日期单位
     */
    @Expose
    @SerializedName("page_unit")
    var pageUnit: String,

    /**
     * 表格头
     */
    @Expose
    @SerializedName("table_header")
    var tableHeader: MutableList<String>,

    /**
     * 表格中的内容
     */
    @Expose
    @SerializedName("datas")
    var datas: MutableList<MutableList<String>>
)

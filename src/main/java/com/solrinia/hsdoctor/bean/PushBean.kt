/*
 * Push message envelope: a business type and name, wrapping a PushData payload.
 */
package com.solrinia.hsdoctor.bean

data class PushBean constructor(
    var bizType: Int,
    var bizName: String = "",
    var data: PushData
)

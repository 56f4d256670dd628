package com.solrinia.hsdoctor.bean.interaction

/**
 *description 医生端表情列表
 */

data class Emjios (

  var emjios: List<EmjioConfig>

)

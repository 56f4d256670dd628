package com.solrinia.hsdoctor.bean.interaction

/**
 *description 医生端互动表情
 */

data class EmjioConfig (
  /**
   * id : 1
   * name : e1
   * icon : /1/1.png
   * tips : 赞
   * image : /1/2.png
   */

  var id: String,
  var name: String,
  var icon: String,
  var tips: String,
  var image: String
)

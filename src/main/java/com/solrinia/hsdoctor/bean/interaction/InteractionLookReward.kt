/*
 * Holds one reward entry whose fields Gson fills from the keys named in the SerializedName tags,
 * and serves as a multi-type list item whose view type depends on the image URL.
 */
package com.solrinia.hsdoctor.bean.interaction

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName
import com.jy.baselibrary.http.BaseResponse

class InteractionLookReward : BaseResponse<InteractionLookReward>(), MultiItemEntity {

  /**
   * title : 奖品42
   * description : ["具体描述","123","456"]
   */


  @SerializedName("title")
  var title: String? = null
  @SerializedName("description")
  var description: List<String>? = null
  @SerializedName("imageUrl")
  var imageUrl:String? = null
  /**
   * A null or empty imageUrl gives 10002, and any non-empty one, such as "a.png", gives 10001.
   */
  override val itemType: Int
    get() = if (this.imageUrl!=null&&imageUrl!!.isNotEmpty()) 10001 else 10002
}

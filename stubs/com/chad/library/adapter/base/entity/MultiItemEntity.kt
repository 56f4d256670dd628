// Stand-in for BaseRecyclerViewAdapterHelper 3.x (com.chad.library): MultiItemEntity, the item of a multi-type list.
package com.chad.library.adapter.base.entity

/** An item whose [itemType] picks the layout that [com.chad.library.adapter.base.BaseMultiItemQuickAdapter] inflates. */
interface MultiItemEntity {
    val itemType: Int
}

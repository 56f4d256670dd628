/*
 * Callbacks delivered by MessageObservable when a list or a group needs refreshing.
 */
package com.solrinia.hsdoctor.observer

interface MessageObserver {
    /**
     * 刷新会话列表
     */
    fun refreshList(type: Int)

    /**
     * 刷新群组信息
     */
    fun refreshInfo(groupId: String)
}

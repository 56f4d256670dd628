/*
 * Singleton that forwards list-refresh and group-info refresh requests to every registered
 * MessageObserver, in registration order.
 */
package com.solrinia.hsdoctor.observer

class MessageObservable  private constructor() {
    var observers: MutableList<MessageObserver> = mutableListOf()

    companion object {
        private var instance: MessageObservable? = null
        // Synchronized so that concurrent first calls create only one instance.
        @Synchronized
        fun get(): MessageObservable {
            if (instance == null) {
                instance = MessageObservable()
            }
            return instance!!
        }
    }

    fun registerObserver(observer: MessageObserver) {
        // No duplicate check here: an observer added twice is called twice per refresh and needs
        // two removals.
        observers.add(observer)
    }

    fun removeObserver(observer: MessageObserver) {
        observers.remove(observer)
    }

    /**
     * 刷新会话列表
     */
    fun refreshList(type: Int) {
        observers.forEach {
            it.refreshList(type)
        }
    }

    fun refreshInfo(groupId: String) {
        observers.forEach {
            it.refreshInfo(groupId)
        }
    }
}

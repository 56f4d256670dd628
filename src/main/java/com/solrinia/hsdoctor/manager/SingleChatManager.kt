/*
 * Holds one process-wide list of single-chat contacts and filters it by contact name. The list is
 * reached through the lazily created shared instance.
 */
package com.solrinia.hsdoctor.manager

import com.solrinia.hsdoctor.bean.SingleChatContact

class SingleChatManager private constructor() {
    var singleChats: List<SingleChatContact>? = null

    init {
        singleChats = ArrayList()
    }

    fun find(keywords:String): MutableList<SingleChatContact> {
        val arrayList = ArrayList<SingleChatContact>()
        singleChats?.forEach {
            // The match is a case-sensitive substring test. Contacts without a name are skipped,
            // and an empty keyword matches every named contact.
            if (it.contactName != null && it.contactName!!.contains(keywords)) {
                arrayList.add(it)
            }
        }
        return arrayList
    }

    companion object {
        val instance: SingleChatManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            SingleChatManager()
        }
    }

}

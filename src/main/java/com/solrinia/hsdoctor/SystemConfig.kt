/*
 * Two global switches, exposed to Java as static fields, both off until set.
 */
package com.solrinia.hsdoctor

open class SystemConfig {

    companion object {
        @JvmField
        var showSingleChatOfSelf: Boolean = false
        @JvmField
        var showSingleChatOfSystem: Boolean = false

    }
}

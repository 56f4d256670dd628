/*
 * Process-wide holder for the access token, cached in memory and mirrored to shared preferences
 * under key_access_token. Call init once with a context to load the stored value; after that, each
 * assignment updates both copies.
 */
package com.solrinia.hsdoctor.common.provider

import android.content.Context
import com.jy.baselibrary.utils.JYSpTool
import kotlin.LazyThreadSafetyMode

class TokenProvider private constructor() {

    private var context: Context? = null

    private var tokenValue: String = ""

    var token : String
        get() = tokenValue
        set(value) {
            tokenValue = value
            // Before init there is no context, so a token set then lives only in memory and is not
            // persisted.
            context?.let { JYSpTool.putString(it, "key_access_token", value) }
        }

    fun init(context: Context) {
        this.context = context
        // Loads the stored token without writing it back
        tokenValue = JYSpTool.getString(context, "key_access_token")
    }

    companion object {
        val instance: TokenProvider by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { TokenProvider() }
    }
}

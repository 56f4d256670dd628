package com.solrinia.hsdoctor.bean.interaction

/**
 * A red envelope offered in an interaction: its id, sent back on reward, and its amount as text.
 */
class InteractionRewardInfo {
    /**
     * 0 until the reply sets it.
     */
    var id: Int = 0
    /**
     * The amount stays text; null when the reply omits it.
     */
    var value: String? = null
}

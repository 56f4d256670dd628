/*
 * Push dialog content: title, text, button labels, an event and a uri, all defaulting to "".
 */
package com.solrinia.hsdoctor.bean

class PushData constructor(
    var title: String = "",
    var text: String = "",
    var positiveText: String = "",
    var positiveEvent: String = "",
    var negativeText: String = "",
    var uri: String = ""
)

/*
 * Holds app update data, with every field kept as a string.
 */
package com.solrinia.hsdoctor.bean

class AppVersion(
    var versionCode: String, var versionName: String, var mustUpdate: String, var url: String,
    var note: String
)

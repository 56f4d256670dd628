package com.solrinia.hsdoctor.manager

// Byte数组 转换 hex 字符串
fun ByteArray.toHexString(): String {
    // Each byte becomes two uppercase hex digits with no separator, e.g. bytes 0x0A, 0xFF give
    // "0AFF".
    return joinToString("") { "%02X".format(it) }
}

// Byte数组 转换 hex 字符串
fun ByteArray.toHexString2x(): String {
    return joinToString("") { "0x%02X ".format(it) }
}

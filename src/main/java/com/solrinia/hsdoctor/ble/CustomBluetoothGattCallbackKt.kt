package com.solrinia.hsdoctor.ble

/**
 * 10进制转换十六进制
 */
fun ByteArray.toHexString(): String =
  joinToString("") { "%02X".format(it) }

/**
 * Each byte gives "0x" plus two uppercase hex digits and a space, e.g. [1, -1] becomes "0x01 0xFF
 * ", with a trailing space.
 */
fun ByteArray.toHexString2x(): String =
  joinToString("") { "0x%02X ".format(it) }

/** The same, called as a plain function, as the binding controller does. */
@JvmName("hexStringOf")
fun toHexString(bytes: ByteArray): String = bytes.toHexString()

@JvmName("hexString2xOf")
fun toHexString2x(bytes: ByteArray): String = bytes.toHexString2x()

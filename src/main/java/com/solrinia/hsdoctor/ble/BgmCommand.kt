/*
 * Names a fixed set of command constants, each carrying nothing beyond its name and ordinal.
 */
package com.solrinia.hsdoctor.ble

enum class BgmCommand {
  WAIT_NOTIFY, OPEN_PCL, GET_BRAND_NAME, GET_MODEL_NAME, GET_FIRMWARE_VERSION, CLOSE_PCL, GET_ATTRS, GET_NONE_SECURITY_ONE_RECORD, GET_NONE_SECURITY_EIGHT_RECORD, SET_DATE_TIME
}

package com.solrinia.hsdoctor.hospital.bean

/**
 * A page of a hospital list: its rows under "list".
 */
class ResponseListData<T>(var list: MutableList<T> = mutableListOf())

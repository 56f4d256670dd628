/*
 * Holds a list of ascription rows under one list property.
 */
package com.solrinia.hsdoctor.hospital_manager.data.ascription

data class AscriptionList(
    var list: List<AscriptionItem>
)

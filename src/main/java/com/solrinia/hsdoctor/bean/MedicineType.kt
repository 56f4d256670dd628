package com.solrinia.hsdoctor.bean

import java.io.Serializable

/**
 * A medicine category, e.g. one kind of insulin.
 */
class MedicineType : Serializable {
    var id: String? = null
    /**
     * This is the row text in MedicineTypeSelectorAdapter.
     */
    var name: String? = null
}

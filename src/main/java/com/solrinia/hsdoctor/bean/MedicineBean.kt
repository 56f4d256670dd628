package com.solrinia.hsdoctor.bean

import java.io.Serializable

/**
 * A medicine of a category; type is "insulin" or "oral_medicine".
 */
class MedicineBean : Serializable {
    var id: String? = null
    var name: String? = null
    /**
     * Kept as text; null if the reply omits it.
     */
    var type: String? = null
}

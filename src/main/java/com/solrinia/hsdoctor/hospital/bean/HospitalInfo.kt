/*
 * Gson-mapped hospital and department summary with a no-arg constructor, so any key missing from
 * the JSON keeps its initializer default.
 */
package com.solrinia.hsdoctor.hospital.bean

import com.google.gson.annotations.SerializedName

class HospitalInfo {
    @SerializedName("hospital_name")
    var hospitalName: String = ""

    /**
     * -1 marks an id the response did not supply; a real id is expected to differ from it.
     */
    @SerializedName("hospital_id")
    var hospitalId: Int = -1

    @SerializedName("hospital_office")
    var departmentName: String = ""

    @SerializedName("office_id")
    var departmentId: Int = -1

    /**
     * Mapped from office_doc_num, so it counts the doctors in the department.
     */
    @SerializedName("office_doc_num")
    var doctorTotal: Int = 0

    override fun toString(): String {
        return "HospitalInfo(hospitalName='$hospitalName', hospitalId=$hospitalId, departmentName='$departmentName', departmentId=$departmentId, doctorTotal=$doctorTotal)"
    }


}

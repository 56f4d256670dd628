/*
 * Holds the doctor groups offered for selection. Once parsing finishes, every entry is marked
 * non-temporary and unchecked, so each choice starts from a cleared state.
 */
package com.solrinia.hsdoctor.entity;

import com.google.gson.annotations.SerializedName;
import com.solrinia.core.parse.Parsable;

import java.util.List;

public class MyChartGroups4Choose implements Parsable {

    @SerializedName("doctor_groups")
    private List<SessionGroup2> doctorGroups;

    public List<SessionGroup2> getDoctorGroups() {
        return doctorGroups;
    }

    public void setDoctorGroups(List<SessionGroup2> doctorGroups) {
        this.doctorGroups = doctorGroups;
    }

    /**
     * Resets the flags on each parsed entry; a null list is skipped.
     */
    @Override
    public void onParseComplete() {
        if (doctorGroups != null) {
            for (SessionGroup2 group : doctorGroups) {
                group.setTempGroup(false);
                group.setChecked(false);
            }
        }
    }
}

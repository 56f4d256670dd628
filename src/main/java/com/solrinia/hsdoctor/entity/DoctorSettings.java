/*
 * Carries one doctor setting, the appointment wait message, read from JSON key
 * mydoc_appointment_wait_msg.
 */
package com.solrinia.hsdoctor.entity;

import com.google.gson.annotations.SerializedName;

public class DoctorSettings {
    @SerializedName(value = "mydoc_appointment_wait_msg")
    private String myDocAppointmentWaitMsg;

    public String getMyDocAppointmentWaitMsg(){
        return myDocAppointmentWaitMsg;
    }

    public void setMyDocAppointmentWaitMsg(String waitMsg){
        this.myDocAppointmentWaitMsg = waitMsg;
    }
}

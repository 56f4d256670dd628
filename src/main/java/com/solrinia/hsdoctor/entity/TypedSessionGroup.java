/*
 * Pairs a SessionGroup with a kind string, within an ErrorResponse, and answers which of the two
 * known kinds it is.
 */
package com.solrinia.hsdoctor.entity;

public class TypedSessionGroup extends ErrorResponse {
    public static final String KIND_TEMP = "temp_group";
    public static final String KIND_DOCTOR = "doctor_group";
    private String kind;

    private SessionGroup group;

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public SessionGroup getGroup() {
        return group;
    }

    public void setGroup(SessionGroup group) {
        this.group = group;
    }

    /**
     * Calling equals on the constant makes a null kind give false instead of throwing.
     */
    public boolean isDoctorGroup() {
        return KIND_DOCTOR.equals(kind);
    }

    public boolean isTempGroup() {
        return KIND_TEMP.equals(kind);
    }

}

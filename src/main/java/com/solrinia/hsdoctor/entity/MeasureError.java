/*
 * Measurement error entry holding an error code, device id and timestamp, stored as a text line of
 * three space-separated columns. The one-argument constructor stamps the current session's device
 * id and the current time. toString writes the line and toMeasureError reads it back.
 */
package com.solrinia.hsdoctor.entity;

import com.solrinia.hsdoctor.manager.SessionManager;

public class MeasureError {
    private static final int ERROR_COLUMN_COUNT = 3;
    public static final String SEPARATOR = " ";
    private int errorCode;
    private String deviceId;
    private long time;

    public MeasureError() {

    }

    public MeasureError(int errorCode) {
        this.errorCode = errorCode;
        SessionManager session = SessionManager.getInstance();
        deviceId = session.getDeviceId();
        time = System.currentTimeMillis();
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public long getTime() {
        return time;
    }

    /**
     * Parses "device time code": for example "d1 1700 5" gives device d1, time 1700 and code 5.
     * Any other column count returns an entry with a null device and zero values. A non-numeric
     * time or code, or a code still carrying the trailing newline from toString, throws
     * NumberFormatException. A device id that contains a space splits into too many columns.
     */
    public static MeasureError toMeasureError(String str) {
        MeasureError error = new MeasureError();
        String[] data = str.split(SEPARATOR);

        if (data.length == ERROR_COLUMN_COUNT) {
            error.setDeviceId(data[0]);
            error.setTime(Long.parseLong(data[1]));
            error.setErrorCode(Integer.parseInt(data[2]));
        }

        return error;
    }

    @Override
    public String toString() {
        // The trailing newline lets lines be appended one after another; strip it before passing a
        // line to toMeasureError.
        return getDeviceId() + SEPARATOR + getTime() + SEPARATOR + getErrorCode() + "\n";
    }

}

/*
 * A DeviceInfo that also carries a token, with the device id and token both set through the
 * constructor.
 */
package com.solrinia.hsdoctor.entity;

public class TempDevice extends DeviceInfo {
    private String token;

    public TempDevice(String deviceId, String token) {
        setDeviceId(deviceId);
        setToken(token);
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}

/*
 * Holds one device identifier on top of BaseBean, read from JSON key dev_id and exposed through
 * deviceId accessors.
 */
package com.solrinia.hsdoctor.entity;

import com.google.gson.annotations.SerializedName;
import com.jy.baselibrary.base.BaseBean;

public class DeviceInfo extends BaseBean {

	/**
	 * 设备ID
	 */
	@SerializedName(value = "dev_id")
	private String devId;

	public String getDeviceId() {
		return devId;
	}

	public void setDeviceId(String devId) {
		this.devId = devId;
	}
}

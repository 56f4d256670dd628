/*
 * Enum of command codes, each paired with a two-character hex string that getValue returns.
 */
package com.calrazo.bpm.cmd;

public enum BPMCMD {
    HEAD("4D"),//设置启起始字符
    Device("FF"),//读取设备地址
    ReadAllHistory("00"); //读取所有历史记录
    private String value;

    BPMCMD(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}

/*
 * Event holding an action string and an optional payload object, which can be given at
 * construction or later through setObject and stays null otherwise.
 */
package com.calrazo.bpm.cmd;

public class BPMBaseEvent {

    private String action;

    private Object object;

    public BPMBaseEvent(String action) {
        this.action = action;
    }

    public BPMBaseEvent(String action, Object object) {
        this.action = action;
        this.object = object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public String getAction() {
        return action;
    }

    public Object getObject() {
        return object;
    }
}

/*
 * Event action strings, each prefixed with the package-qualified tag, that BPMBLEManagerCallback
 * posts inside BPMBaseEvent to report connection state, measurement data and errors.
 */
package com.calrazo.bpm;

public class BPMAction {
    private static final String TAG = "com.calrazo.bpm.BPMAction.";
    public static final String CONNECTING = TAG + "connecting";
    public static final String CONNECTED = TAG + "connected";
    public static final String DISCONNECT = TAG + "disconnect";
    public static final String MEASUREDATA = TAG + "measureData";
    public static final String ERROR = TAG + "error";
    /**
     * @EventBus触发，接收测量数据出错事件
     */
    public static final String MEASUREDATAERROR = TAG + "measureDataError";
}

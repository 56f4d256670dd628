/*
 * Receives each log line that BPMBLEManager.appendLog forwards.
 */
package com.calrazo.bpm;

public interface OnBPMBleLogListener {
    void onBPMBLeLog(String msg);
}

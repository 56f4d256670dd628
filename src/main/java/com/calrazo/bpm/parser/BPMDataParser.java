/*
 * Parses one hex-string frame into a DRecord, taking the mode and the record count from the header
 * and the three values of only the last stored record. It returns null when the count is zero.
 */
package com.calrazo.bpm.parser;

import android.util.Log;

import com.common.HexString;
import com.calrazo.bpm.model.DRecord;

public class BPMDataParser {

    private final static String TAG = "BPMDataParser";

    public static DRecord parserHistory(String value) {
        DRecord dRecord = new DRecord();
        HexString hexString = new HexString(value);
        Log.i(TAG, "parserHistory: " + hexString.toString());
        hexString.remove(10);
        //模式
        int mode = hexString.toInt(2);
        //数据个数
        hexString.remove(2);
        int dataCount = hexString.toInt(2);
        hexString.remove(8);

        // A zero count means there is no record to read, so callers get null instead of a DRecord
        // and must check for it.
        if (dataCount == 0) {
            return null;
        }
        hexString.remove(14);
        hexString.remove(14);
        hexString.remove(14);
        //跳过之前的记录（每条7字节），只取最后一条
        hexString.remove((dataCount - 1) * 7 * 2);

        Log.i(TAG, "parser measure : " + hexString.toString());
        int systole = hexString.toInt(2);
        int dia = hexString.toInt(2);
        int hr = hexString.toInt(2);
        dRecord.setMode(mode);
        dRecord.setHistoryMeasureNumber(dataCount);
        dRecord.setSystole(systole);
        dRecord.setDia(dia);
        dRecord.setHr(hr);

        Log.i(TAG, "parserHistory: " + dRecord.toString());
        return dRecord;
    }

}

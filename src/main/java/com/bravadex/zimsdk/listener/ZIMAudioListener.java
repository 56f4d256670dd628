package com.bravadex.zimsdk.listener;

/**
 * 录音监听
 */
public abstract class ZIMAudioListener {

    /**
     * 录制完成
     *
     * @param filePath     文件路径
     * @param duration     时长
     * @param fileByteSize 文件大小
     */
    public abstract void onRecordFinished(String filePath, long duration, int fileByteSize);

    /**
     * 录制失败
     *
     * @param code 失败code
     */
    public abstract void onRecordFailed(int code);

}

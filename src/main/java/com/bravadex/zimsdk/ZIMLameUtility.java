package com.bravadex.zimsdk;

/**
 * Native MP3 encoder interface. The expected order is init, then encode repeatedly, then flush,
 * then close. encode and flush return the number of bytes written into mp3buf.
 */
public class ZIMLameUtility {

    /**
     * 初始化
     * @param in_sample_rate  输入的采样频率
     * @param out_channels    输出的声道数
     * @param out_sample_rate 输出的采样频率
     * @param out_bitrate     输出的比特率
     * @param quality         编码质量
     */
    public static native void init(int in_sample_rate, int out_channels, int out_sample_rate, int out_bitrate,int quality);
    /**
     * 编码
     */
    public static native int encode(short[] buffer_l, short[] buffer_r,
                                    int samples, byte[] mp3buf);

    /**
     * 结束编码
     */
    public static native int flush(byte[] mp3buf);
    /**
     * 关闭编码器
     */
    public static native void close();
}

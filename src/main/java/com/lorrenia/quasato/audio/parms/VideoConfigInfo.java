/*
 * Holds video recording settings: output width and height, bit rate, size ratio, a default
 * front-camera flag and an encode mode. Instances come from build() and chained setters that
 * return this. Every number starts at 0 and the flag at false until set.
 */
package com.lorrenia.quasato.audio.parms;

/**
 * 视频配置类
 */
public class VideoConfigInfo {

    private int outputWidth;//视频录制宽度
    private int outputHeight;//视频录制高度
    private int bitRate;//视频比特
    private int sizeRatio;//视频尺寸比率
    /**
     * False unless setFrontCameraForDefault(true) is called.
     */
    private boolean frontCameraForDefault;
    private int encodeMode;

    public static VideoConfigInfo build(){
        return new VideoConfigInfo();
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public VideoConfigInfo setOutputWidth(int outputWidth) {
        this.outputWidth = outputWidth;
        return this;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    public VideoConfigInfo setOutputHeight(int outputHeight) {
        this.outputHeight = outputHeight;
        return this;
    }

    public int getBitRate() {
        return bitRate;
    }

    public VideoConfigInfo setBitRate(int bitRate) {
        this.bitRate = bitRate;
        return this;
    }

    public boolean isFrontCameraForDefault() {
        return frontCameraForDefault;
    }

    public VideoConfigInfo setFrontCameraForDefault(boolean frontCameraForDefault) {
        this.frontCameraForDefault = frontCameraForDefault;
        return this;
    }

    public VideoConfigInfo setEncodeMode(int encodeMode) {
        this.encodeMode = encodeMode;
        return this;
    }

    public int getSizeRatio() {
        return sizeRatio;
    }

    /**
     * Returns this like the other setters, so it can sit anywhere in a chain.
     */
    public VideoConfigInfo setSizeRatio(int sizeRatio) {
        this.sizeRatio = sizeRatio;
        return this;
    }

    @Override
    public String toString() {
        // The label reads SMVideoConfigInfo; encodeMode is not printed.
        return "SMVideoConfigInfo{" +
                "outputWidth=" + outputWidth +
                ", outputHeight=" + outputHeight +
                ", bitRate=" + bitRate +
                ", isFrontCameraForDefault=" + frontCameraForDefault +
                ", sizeRatio=" + sizeRatio +
                '}';
    }
}

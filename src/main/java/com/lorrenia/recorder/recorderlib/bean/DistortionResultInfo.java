/*
 * Describes the audio files made for one recording mode in a blind test. The constructor asks
 * DistortionModeBean for the mode's sample rate and channel count, builds a file name from them,
 * and derives the temp, wav and m4a paths from one shared base. setStartTimeMs fixes a five-second
 * window to encode. The object crosses process boundaries as a Parcelable, so writeToParcel and
 * the Parcel constructor must handle the fields in the same order.
 */
package com.lorrenia.recorder.recorderlib.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrenia.recorderinterfacelib.bean.DistortionModeBean;

import java.io.File;

/**
 * 盲测后的音频文件信息
 */

public class DistortionResultInfo implements Parcelable {
    public static final String SUFFIX_TEMP = ".temp";
    public static final String SUFFIX_WAV = ".wav";
    public static final String SUFFIX_M4A = ".m4a";

    /**
     * The length of the window that setStartTimeMs marks out, in milliseconds.
     */
    public static final int NEED_ENCODED_DURATION_MS = 5 * 1000;

    private int mode;
    private int samplerate;
    private int channelCount;
    private String fileName;
    /**
     * Stays 0 until setFileQuality is called.
     */
    private int fileQuality = 0;

    // 音频文件路径
    private String tempFilePath;//原始数据文件
    private String wavFilePath;
    private String encodedFilePath;
    /**
     * Both times stay 0 until setStartTimeMs is called, and no other method sets endTimeMs.
     */
    private long startTimeMs;
    private long endTimeMs;

    /**
     * For example, mode 2 with 44100 Hz and 2 channels under "/a/b" gives the name "Mode2_44100_2"
     * and the paths "/a/b/Mode2_44100_2.temp", ".wav" and ".m4a".
     */
    public DistortionResultInfo(int mode, String pathFile) {
        this.mode = mode;
        init(mode, pathFile);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, with wavFilePath before
     * tempFilePath. Changing the order in only one of the two methods would mix up the values.
     */
    protected DistortionResultInfo(Parcel in) {
        mode = in.readInt();
        samplerate = in.readInt();
        channelCount = in.readInt();
        fileName = in.readString();
        wavFilePath = in.readString();
        tempFilePath = in.readString();
        encodedFilePath = in.readString();
        fileQuality = in.readInt();
        startTimeMs = in.readLong();
        endTimeMs = in.readLong();
    }

    public int getMode() {
        return mode;
    }

    public int getSamplerate() {
        return samplerate;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public String getFileName() {
        return fileName;
    }

    public int getFileQuality() {
        return fileQuality;
    }

    public void setFileQuality(int fileQuality) {
        this.fileQuality = fileQuality;
    }

    public String getTempFilePath() {
        return tempFilePath;
    }

    public String getWavFilePath() {
        return wavFilePath;
    }

    public String getEncodedFilePath() {
        return encodedFilePath;
    }

    public long getStartTimeMs() {
        return startTimeMs;
    }

    public void setStartTimeMs(long startTimeMs) {
        this.startTimeMs = startTimeMs;
        // For example, a start of 12000 gives an end of 17000.
        this.endTimeMs = startTimeMs + NEED_ENCODED_DURATION_MS;
    }

    public long getEndTimeMs() {
        return endTimeMs;
    }

    private void init(int mode, String pathFile) {
        DistortionModeBean distortionModeBean = new DistortionModeBean(mode);
        samplerate = distortionModeBean.getSamplerate();
        channelCount = distortionModeBean.getChannelCount();
        fileName = "Mode" + mode + "_" + samplerate + "_" + channelCount;
        // Each path starts from a new copy of this builder, so one suffix is never added on top of
        // another.
        StringBuilder file = new StringBuilder(pathFile).append(File.separator).append(fileName);
        tempFilePath = new StringBuilder(file).append(SUFFIX_TEMP).toString();
        wavFilePath = new StringBuilder(file).append(SUFFIX_WAV).toString();
        encodedFilePath = new StringBuilder(file).append(SUFFIX_M4A).toString();
    }

    @Override
    public String toString() {
        // The start and end times are not included here.
        return "DistortionResultInfo{" +
                "mode=" + mode +
                ", samplerate=" + samplerate +
                ", channelCount=" + channelCount +
                ", fileName= " + fileName +
                ", fileQuality= " + fileQuality +
                ", tempFilePath= " + tempFilePath +
                ", wavFilePath= " + wavFilePath +
                ", encodedFilePath= " + encodedFilePath +
                "}\n";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mode);
        dest.writeInt(samplerate);
        dest.writeInt(channelCount);
        dest.writeString(fileName);
        dest.writeString(wavFilePath);
        dest.writeString(tempFilePath);
        dest.writeString(encodedFilePath);
        dest.writeInt(fileQuality);
        dest.writeLong(startTimeMs);
        dest.writeLong(endTimeMs);
    }

    /**
     * Android needs this static CREATOR to rebuild the object from a Parcel through the protected
     * constructor.
     */
    public static final Creator<DistortionResultInfo> CREATOR = new Creator<DistortionResultInfo>() {
        @Override
        public DistortionResultInfo createFromParcel(Parcel in) {
            return new DistortionResultInfo(in);
        }

        @Override
        public DistortionResultInfo[] newArray(int size) {
            return new DistortionResultInfo[size];
        }
    };
}

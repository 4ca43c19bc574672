/*
 * Describes one audio source: its path, a play window of start and end times, the prelude time,
 * the position where it plays after recording starts, its duration, and decrypt and seek-delay
 * flags. Setters return this for chaining after build(). getPreludeTime raises the prelude to
 * startTime when it is lower and writes that value back, so reading it can change the object.
 */
package com.lorrenia.quasato.audio.parms;

import java.io.Serializable;

public class SMSourceParam implements Serializable {

    private String path;//音源地址
    private long startTime;//音源播放时间开始
    /**
     * An unset end time is 0; the explicit initializer matches the field default.
     */
    private long endTime = 0;//音源播放时间结束
    private long preludeTime;//前奏时间
    private long startInRecordTime;//录制视频后播放音源时间位置
    private long duration;//音源时间mils
    private boolean isNeedDecrypt;//是否解密
    private boolean isSeekDelayRecord;//seek状态下是否需要延时录制

    public static SMSourceParam build(){
        return new SMSourceParam();
    }

    public String getPath() {
        return path;
    }

    public SMSourceParam setPath(String path) {
        this.path = path;
        return this;
    }

    public long getStartTime() {
        return startTime;
    }

    public SMSourceParam setStartTime(long startTime) {
        this.startTime = startTime;
        return this;
    }

    public long getEndTime() {
        return endTime;
    }

    public SMSourceParam setEndTime(long endTime) {
        this.endTime = endTime;
        return this;
    }

    public long getPreludeTime() {
        // With startTime 5000 and preludeTime 3000, the field becomes 5000 and 5000 is returned. A
        // later setStartTime(2000) does not bring back 3000.
        if(preludeTime < startTime){
            preludeTime = startTime;
        }
        return preludeTime;
    }

    public SMSourceParam setPreludeTime(long preludeTime) {
        this.preludeTime = preludeTime;
        return this;
    }

    public long getStartInRecordTime() {
        return startInRecordTime;
    }

    public SMSourceParam setStartInRecordTime(long startInRecordTime) {
        this.startInRecordTime = startInRecordTime;
        return this;
    }

    public long getDuration() {
        return duration;
    }

    public SMSourceParam setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public boolean isNeedDecrypt() {
        return isNeedDecrypt;
    }

    public SMSourceParam setNeedDecrypt(boolean needDecrypt) {
        isNeedDecrypt = needDecrypt;
        return this;
    }

    public boolean isSeekDelayRecord() {
        return isSeekDelayRecord;
    }

    public SMSourceParam setSeekDelayRecord(boolean seekDelayRecord) {
        isSeekDelayRecord = seekDelayRecord;
        return this;
    }

    @Override
    public String toString() {
        // Prints the raw preludeTime field, which can still be below startTime until
        // getPreludeTime has run. endTime and startInRecordTime are not printed.
        return "SMSourceParam{" +
                "path='" + path + '\'' +
                ", startTime=" + startTime +
                ", preludeTime=" + preludeTime +
                ", duration=" + duration +
                ", isNeedDecrypt=" + isNeedDecrypt +
                ", isSeekDelayRecord=" + isSeekDelayRecord +
                '}';
    }
}

/*
 * Collects the settings for one recording session and keeps the list of recorded segments. Fluent
 * setters fill the file A, B and C paths, lengths, offsets, latency values and the output
 * location. getOutputPath joins outputDir and outputName, so both must be set before segments are
 * created. Each updateSegment call either opens a new SMSegment with numbered voice and mixer
 * paths or closes the last one; closing a segment of type 1 trims the list back to the segment it
 * falls into.
 */
package com.lorrenia.quasato.audio;

import android.util.Log;

import com.lorrenia.quasato.controller.RecordConfig;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 录制参数
 */
public class SMRecordParams implements Serializable {

    public static final String TAG = SMRecordParams.class.getSimpleName();

    //声音分段相关数据
    //合成的片段数量，如果多次录音，那每次合成的片段会累加
    private int segmentCount = 0;

    private int status = 0;

    /**
     * Overwritten from RecordConfig on every updateSegment call.
     */
    private int voiceStatus = 0;

    /**
     * 混音文件路径
     */
    public String mixerpath;

    /**
     * 配音（歌手）文件路径
     */
    public String voicepath;

    /**
     * Set together with start by setRange, which widens its long arguments to double.
     */
    double end;

    double start;

    public boolean inputEnable;// 是否输入音效
    public boolean outputEnable;// 是否输出音效

    /**
     * Starts as an empty string, whereas fileBpath and fileCpath start null.
     */
    public String fileApath = "";//伴奏文件路径
    public String fileBpath;
    public String fileCpath;

    public int fileAlength = 0;//伴奏音频文件时长
    public int fileBlength = 0;

    public int fileAoffset = 0;// 伴奏音频文件时间偏移量

    public String title;//歌曲名称
    public String artist;//歌手名称

    public int fileBoffset = 0;//耳返（监听）音频文件时间偏移量

    /**
     * 0 until setBuffersize is called.
     */
    public int buffersize;//缓存大小
    public int sampleRate;
    public double latencyadjust = 0;//延时调整
    public double hardwareLatency = 0;//硬件延时调整（误差）
    public double voiceStartTime = 0;

    /**
     * 是否启用降噪
     */
    public boolean noiseReductionEnable;


    /**
     * 输出目录
     */
    public String outputDir;

    /**
     * 音频输出文件名
     */
    public String outputName;

    /**
     * channel Count
     */
    public int channelCount = 2;

    /**
     * Defaults to one recording channel, while channelCount defaults to two.
     */
    public int recordChannelCount = 1;
    public boolean isSupportVideoCall = false;

    public void setStatus(int status) {
        this.status = status;
    }

    public static SMRecordParams create() {
        return new SMRecordParams();
    }

    public SMRecordParams setInputEnable(boolean inputEnable) {
        this.inputEnable = inputEnable;
        return this;
    }

    public SMRecordParams setOutputEnable(boolean outputEnable) {
        this.outputEnable = outputEnable;
        return this;
    }

    public SMRecordParams setSupportVideoCall(boolean supportVideoCall) {
        isSupportVideoCall = supportVideoCall;
        return this;
    }

    //监听 音频文件
    public SMRecordParams setFileBpath(String filepath) {
        fileBpath = filepath;
        return this;
    }

    //伴唱 音频文件
    public SMRecordParams setFileCpath(String filepath) {
        fileCpath = filepath;
        return this;
    }

    /**
     * 头部空白倒切音长度
     */
    public SMRecordParams setFileAoffset(int length) {
        fileAoffset = length;
        return this;
    }

    public SMRecordParams setFileBlength(int length) {
        fileBlength = length;

        return this;
    }

    public SMRecordParams setFileBoffset(int length) {
        fileBoffset = length;
        return this;
    }


    public SMRecordParams setFileAlength(int length) {
        fileAlength = length;

        return this;
    }

    public SMRecordParams setFileApath(String filepath) {
        this.fileApath = filepath;
        return this;
    }

    public SMRecordParams setBuffersize(int size) {
        this.buffersize = size;
        return this;
    }

    public SMRecordParams setLatencyAdjust(double adjust) {
        this.latencyadjust = adjust;
        return this;
    }

    public SMRecordParams setHardwareLatency(double latency) {
        this.hardwareLatency = latency;
        return this;
    }

    //########## 录音参数 ###################################

    public SMRecordParams setOutputDir(String outputDir) {
        this.outputDir = outputDir;
        return this;
    }

    public SMRecordParams setOutputName(String outputName) {
        this.outputName = outputName;
        return this;
    }

    public SMRecordParams setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
        return this;
    }

    public SMRecordParams setChannelCount(int channelCount) {
        this.channelCount = channelCount;
        return this;
    }

    public SMRecordParams setRecordChannelCount(int recordChannelCount) {
        this.recordChannelCount = recordChannelCount;
        return this;
    }

    public SMRecordParams setRange(long startTime, long endTime) {
        start = startTime;
        end = endTime;
        return this;
    }

    /**
     * Plain concatenation: "/a" and "song" give "/a/song", and an unset part appears as "null".
     */
    public String getOutputPath() {
        return outputDir + File.separator + outputName;
    }

    //########## 一些标记信息 ###################################

    public int operateType = 1;
    public boolean isVideoType = false;
    //音量预处理倍率
    public float voicePreGain = 1.0f;

    /**
     * When RecordConfig reports voice recording, the counter is incremented before use, so the
     * first segment gets paths ending _mixer1 and _voice1 and starts at recordConfig.getStarTime()
     * with type 0; otherwise the last segment is closed at currentDuration.
     */
    public void updateSegment(RecordConfig recordConfig, long currentDuration, double mRecordRealStartTimeMs) {
        voiceStatus = recordConfig.getRecordVoiceState();
        if (recordConfig.isVoiceRecording()) {
            int segmentCount = (++this.segmentCount);
            this.mixerpath = getOutputPath() + "_mixer" + segmentCount;
            this.voicepath = getOutputPath() + "_voice" + segmentCount;
            startSegment(0, recordConfig.getStarTime(), voicepath, mixerpath);
        } else {
            endSegment(currentDuration, mRecordRealStartTimeMs);
        }

    }

    /**
     * 开始一段片段
     *
     * @param type             片段类型
     */
    public void startSegment(int type, long startTime, String voicePath, String mixerPath) {
        // instrumentalPath copies fileBpath at this moment, so a later setFileBpath does not
        // change segments already added; the constructor also seeds mRecordRealStartTimeMs with
        // startTime.
        SMSegment segment = new SMSegment(mixerPath, voicePath, startTime);
        segment.type = type;
        segment.instrumentalPath = this.fileBpath;
        fragments.add(segment);
        Log.i(TAG, "onSegmentStart()--->size = " + fragments.size() + "\nfragments:" + fragments.toString());
    }

    /**
     * 结束一段片段
     *
     * @param duration    该片段的结束时间
     */
    public void endSegment(long duration, double mRecordRealStartTimeMs) {
        //更新片段的结束时间
        Log.i(TAG, "onSegmentEnd()--->endTime = " + duration + "--->mRecordRealStartTimeMs = " + mRecordRealStartTimeMs);

        // Does nothing on an empty list; otherwise only the last segment is closed, and the real
        // start time is truncated, e.g. 1234.9 becomes 1234.
        if (this.fragments.size() > 0) {
            SMSegment segment = this.fragments.get(this.fragments.size() - 1);
            segment.end = duration;
            segment.mRecordRealStartTimeMs = (long) mRecordRealStartTimeMs;

            // 爆音片段
            if (segment.type == 1) {
                trimFragments(segment);
            }
        }
        Log.i(TAG, "onSegmentEnd()--->size = " + fragments.size() + "\nfragments:" + fragments.toString());
    }

    /**
     * 录音片段
     */
    private ArrayList<SMSegment> fragments = new ArrayList<>();

    /**
     * 裁剪片段时使用的临时列表
     */
    private ArrayList<SMSegment> tempFragments = new ArrayList<>();

    /**
     * 处理爆音段后需要处理录音文件句段
     *
     * @param bufferSegment 爆音段
     */
    private void trimFragments(SMSegment bufferSegment) {
        // Continues only when the closing segment's end is not after its start. It keeps every
        // fragment before the one findFitIndex picks, shortens that one to the closing segment's
        // end and drops all later ones. E.g. starts 0, 5000 and 9000 with the last ending at 3000:
        // the index found is 0, so the list becomes one fragment ending at 3000.
        tempFragments.clear();
        if (fragments.size() <= 0) {
            return;
        }

        if (bufferSegment.end > bufferSegment.start)
            return;

        //找到所属片段
        int fitIndex = bufferSegment.findFitIndex(fragments);
        // Copied out before fragments is cleared, because subList is a view of fragments and
        // becomes invalid once the list is cleared.
        tempFragments.addAll(fragments.subList(0, fitIndex));

        SMSegment segmentFit = fragments.get(fitIndex);
        segmentFit.end = bufferSegment.end;
        tempFragments.add(segmentFit);
        fragments.clear();
        fragments.addAll(tempFragments);
    }

    /**
     * 获取片段文件列表
     *
     * @return 片段文件列表
     */
    public ArrayList<SMSegment> getVilidFragment() {
        // Returns the live list, so changes made by callers alter these params.
        return fragments;
    }

    /**
     * Start of the first segment, or 0 when there are none.
     */
    public long getFragmentStart() {
        if (fragments != null && fragments.size() > 0) {
            return fragments.get(0).start;
        }
        return 0L;
    }

    /**
     * End of the last segment, or 0 when there are none; a segment not yet closed still has end 0.
     */
    public long getFragmentEnd() {
        if (fragments != null && fragments.size() > 0) {
            int length = fragments.size();
            return fragments.get(length - 1).end;
        }
        return 0L;
    }

    /**
     * -1 until setPushSdkType is called.
     */
    public int pushSdkType = -1;

    public SMRecordParams setPushSdkType(int pushSdkType) {
        this.pushSdkType = pushSdkType;
        return this;
    }
}

/*
 * Serializable holder of recording state: the start/end range on the source, instrumental and
 * guide paths in original, decrypted and resampled forms, working files under a record directory,
 * key changes, and two integer recording states. setAudioPaths calls setPaths, which calls
 * setRecordPaths; that chain builds the File fields and creates the record directory on disk when
 * it is missing. The state integers start at -1, and values 1 and 2 are treated as recording. The
 * remaining fields are plain storage read and written directly or through accessors.
 */
package com.lorrenia.quasato.controller;

import android.text.TextUtils;

import com.lorrenia.quasato.audio.SMKeyChange;
import com.lorrenia.quasato.audio.SMRecordParams;
import com.lorrenia.quasato.audio.effect.EffectType;
import com.lorrenia.quasato.video.for_.FilterType;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class RecordConfig implements Serializable {

    public static final String TAG = RecordConfig.class.getSimpleName();
    long hardwareLatency;
    long latency;
    public long start;//对应原始文件上的播放位置ms
    public long end;//直到对应原始文件上的ms
    public String instrumentalPath;//原始的伴奏文件地址
    public String decodedInstrumentalPath;//音频解密后的文件地址
    public String decodedGuidePath;//音频解密后的文件地址
    public String resampledInstrumentalPath;
    public String resampledGuidePath;
    public boolean needDecrypt;//音频文件是否需要解密
    public File recordDir;//歌曲文件夹
    public File curFileB;//音频文件
    public File curFileC;//收音文件
    public File curAudioFile;//音频录音文件
    public File curVideoFile;//仅录制视频的文件
    public boolean assembleMixEnable;//是否可以进行伴奏合并，默认是false
    public ArrayList<SMKeyChange> keyChanges;
    public SMRecordParams mRecordParams;
    public boolean fastPublishEnable;
    EffectType effectType = EffectType.NONE;
    HashMap<Integer, Integer> volumeMap = new HashMap<>();
    /**
     * 录制状态
     */
    private int mRecordState = -1;
    private int mRecordVoiceState = -1;
    /**
     * 记录记录方向 audio 录音 video 录制视频
     */
    private String mRecordType = "audio";
    /**
     * 记录媒体类型 video/audio
     */
    private String mMediaType = "audio";
    private int mRecordOrientation;
    private String playerAUrl;
    private String playerBUrl;
    private long starTime = 0;
    private int player = 0;
    private String cameraResolution;
    private FilterType filterType;
    private boolean isNeedScore;
    private int lyricSentences;//歌词句数
    private int userSentences;//用户唱的句数
    private int score;
    private String collaboratorUserName;
    private int grade;

    /**
     * instrumentalPath is passed as the file B path, so curFileB ends up pointing at the original
     * instrumental file. The path strings are stored after setPaths runs.
     */
    public void setAudioPaths(String fileADirPath, boolean needDecrypt, String instrumentalPath, String decodedInstrumentalPath, String resampledInstrumentalPath, String fileCPath, String decodedGuidePath, String resampledGuidePath) {
        setPaths(fileADirPath, instrumentalPath, needDecrypt, fileCPath);
        this.instrumentalPath = instrumentalPath;
        this.decodedInstrumentalPath = decodedInstrumentalPath;
        this.resampledInstrumentalPath = resampledInstrumentalPath;
        this.decodedGuidePath = decodedGuidePath;
        this.resampledGuidePath = resampledGuidePath;
    }

    /**
     * 设置歌曲文件路径
     *
     * @param fileADirPath
     * @param fileBPath    音频文件路径
     * @param needDecrypt
     * @param fileCPath    收音的路径
     */
    public void setPaths(String fileADirPath, String fileBPath, boolean needDecrypt, String fileCPath) {
        // fileBPath and fileADirPath must be non-null, since new File(null) throws
        // NullPointerException. A null or empty fileCPath leaves curFileC at its previous value
        // instead of clearing it.
        setRecordPaths(fileADirPath, fileBPath);
        this.needDecrypt = needDecrypt;
        if (!TextUtils.isEmpty(fileCPath)) {
            curFileC = new File(fileCPath);
        }
    }

    public void setRecordPaths(String fileADirPath, String fileBPath) {
        curFileB = new File(fileBPath);
        recordDir = new File(fileADirPath);
        // The directory is created with all missing parents before the two file names are bound
        // inside it.
        if (!recordDir.exists()) {
            recordDir.mkdirs();
        }
        // The names are fixed, so every call for the same directory points at the same audio and
        // video files.
        curAudioFile = new File(fileADirPath, "audio_voice_as.wav");
        curVideoFile = new File(fileADirPath, "video.mp4");
        // Resets the state to its initial -1, so isRecording returns false right after new paths
        // are set.
        mRecordState = -1;
    }

    /**
     * 设置媒体类型
     *
     * @param mediaType
     */
    public void setMediaType(String mediaType) {
        mMediaType = mediaType;
    }

    /**
     * 设置录制类型
     *
     * @param recordType
     */
    public void setRecordType(String recordType) {
        mRecordType = recordType;
    }

    /**
     * 获得录音的状态，也就是是否暂停中
     */
    public int getRecordState() {
        return mRecordState;
    }

    public boolean isRecording() {
        // Only states 1 and 2 count; the initial -1 and any other value report not recording.
        return mRecordState == 1 || mRecordState == 2;
    }

    /**
     * 设置状态
     *
     * @param state
     */
    public void setRecordState(int state) {
        mRecordState = state;
    }

    /**
     * 获得录音的状态，也就是是否暂停中
     */
    public int getRecordVoiceState() {
        return mRecordVoiceState;
    }

    public void setRecordVoiceState(int state) {
        mRecordVoiceState = state;
    }

    public boolean isVoiceRecording() {
        // Uses the same rule as isRecording, applied to the separate voice state.
        return mRecordVoiceState == 1 || mRecordVoiceState == 2;
    }

    /**
     * Stored as given; start is not checked against end.
     */
    public void setRange(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public long getStarTime() {
        return starTime;
    }

    /**
     * Package-private, so only code in this package can change the start time.
     */
    void setStarTime(long starTime) {
        this.starTime = starTime;
    }
}

/*
 * Gathers the state of one recording session: accompaniment, guide and vocal sources; video and
 * camera settings; key changes; audio effect and EQ choices with their parameter objects; volumes
 * and latencies; the recording time window; scoring results; pitch-correction data; filter and
 * beauty templates; and loudness. Most members are plain get/set pairs that store values without
 * checks. The effect, EQ and tone-shift parameter objects are created lazily on their first get
 * and then reused. A few checks derive from several fields: hasCorrectAudio reads the file system,
 * and the repair checks and getRecordDurationMs build on other fields.
 */
package com.lorrenia.quasato.audio.parms;

import com.lorrenia.quasato.audio.LyricSentence;
import com.lorrenia.quasato.audio.SMKeyChange;
import com.lorrenia.quasato.audio.effect.EffectType;
import com.lorrenia.quasato.audio.parms.effect.AECustomParam;
import com.lorrenia.quasato.audio.parms.effect.AEParam;
import com.lorrenia.quasato.audio.parms.effect.AEToneShiftParam;
import com.lorrenia.quasato.audio.parms.effect.EqCustomParam;
import com.lorrenia.quasato.utils.MediaTypeUtils;
import com.lorrenia.quasato.video.model.RecordFilterBean;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 录音相关参数定义
 */
public class SMParams implements Serializable {
    /**
     * 伴奏参数
     */
    private SMSourceParam aacSourceParam;
    /**
     * 歌曲引导音参数
     */
    private SMSourceParam guideParam;
    /**
     * 用户录制人声参数
     */
    private SMSourceParam vocalParam;


    /**
     * 当前录音目录
     */
    private String curRecordDir;

    /**
     * Video-side settings are kept alongside the audio ones and stored as given; the resolution
     * string gets no format check.
     */
    private String videoPath;
    private int videoRotate;
    private String cameraResolution;
    private int filterType;

    /**
     * 升降调相关参数
     */
    private ArrayList<SMKeyChange> keyChangeList;

    /**
     * 音频音效类型
     */
    private EffectType audioEffect;
    /**
     * Set only through setEffectParam. It is a different object from those that
     * getCustomEffectParam creates, so the two can hold different values.
     */
    private AEParam effectParam;


    /**
     * Created on the first getToneShiftParam call. There is no setter, so callers change the
     * returned object in place.
     */
    private AEToneShiftParam toneShiftParam;

    /**
     * 伴奏音量
     */
    private int aacVolume;

    /**
     * 引导音量
     */
    private int guideVolume;
    /**
     * 人声音量
     */
    private int vocalVolume;

    /**
     * 用户手动调整的延迟
     */
    private int adjustLatency;
    /**
     * 硬件延迟, 单位 ms
     */
    private int hardwareLatency;

    /**
     * 是否插入耳机
     */
    private boolean isPlugHeadphone;
    /**
     * 是否开启耳返
     */
    private boolean isEarBackEnable;
    /**
     * 是否开启降噪功能
     */
    private boolean isNoiseReductionEnable;

    /**
     * 录制时间的开始时间
     */
    private long startTimeMs;
    /**
     * 录制时间的结束时间 录制时长 = endTimeMs - startTimeMs
     */
    private long endTimeMs;


    /**
     * 对唱协作用户名
     */
    private String collaboratorUserName;

    /**
     * 对唱协作用户头像
     */
    private String collaboratorUserAvatar;
    /**
     * 是否需要评分
     */
    private boolean isNeedScore;
    /**
     * Scoring results written back through the setters, with no range enforced.
     */
    private int score;
    private int grade;
    /**
     * 用户规定时间唱过多少句
     */
    private int userSentences;
    /**
     * 歌词规定时间有多少句
     */
    private int lyricSentences;
    /**
     * 人声预处理的gain参数
     */
    private float voicePreGain;
    /**
     * 歌曲时长，毫秒
     */
    private long songDurationMs;


    /**
     * 美颜功能是否开启
     */
    private boolean beautyEnable;

    // Eq效果
    private EffectType eqType = EffectType.EQ_NONE;
    /**
     * Shared by both lookups: getEqEffectParam for any type other than EQ_CUSTOM and
     * getCustomEffectParam for any type other than CUSTOM return this same object. A change made
     * through one is therefore seen through the other.
     */
    private AEParam defaultEffectParam;
    /**
     * Built lazily by getEqEffectParam when it is asked for EQ_CUSTOM.
     */
    private EqCustomParam eqCustomParam;
    /**
     * Built lazily by getCustomEffectParam when it is asked for CUSTOM.
     */
    private AECustomParam customEffectParam;
    /**
     * Written only by setEqParam; getEqEffectParam never returns this object.
     */
    private AEParam eqParam;

    /**
     * Starts as "audio", so hasRecordType gives a result even if setRecordType is never called.
     */
    private String recordType = "audio";

    // 未演唱比例
    private float notSingRate;

    private int voiceStartTime;
    private int voiceEndTime;
    // 录音前几句有无歌声
    private boolean hasVoiceFirstFewSentences;

    // 修正相关参数
    private String correctAudioPath;
    /**
     * Both lists are kept by reference, so later changes the caller makes to the list objects show
     * up here. unRepairSentenceIndexList drives hasUnRepairSentences and hasNoUnRepairSentences.
     */
    private List<LyricSentence> sentBeanList;
    private List<Integer> unRepairSentenceIndexList;
    private boolean isVocalFileGained;
    private int correctLevel;
    private int correctSentenceCount;
    private long correctCostMaxTime;

    // 美颜模板
    private RecordFilterBean filter;
    private RecordFilterBean beauty;
    /**
     * Both loudness defaults are float literals widened to double. The stored value is therefore
     * the float nearest -14.57, not the exact double -14.57.
     */
    private double loudness = -14.57f;
    private double vocalLoudness = -14.57f;

    public SMParams() {
    }

    public SMSourceParam getAacSourceParam() {
        return aacSourceParam;
    }

    public void setAacSourceParam(SMSourceParam aacSourceParam) {
        this.aacSourceParam = aacSourceParam;
    }

    public SMSourceParam getGuideParam() {
        return guideParam;
    }

    public void setGuideParam(SMSourceParam guideParam) {
        this.guideParam = guideParam;
    }

    public SMSourceParam getVocalParam() {
        return vocalParam;
    }

    public void setVocalParam(SMSourceParam vocalParam) {
        this.vocalParam = vocalParam;
    }

    public String getCurRecordDir() {
        return curRecordDir;
    }

    public void setCurRecordDir(String curRecordDir) {
        this.curRecordDir = curRecordDir;
    }


    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setVideoRotate(int videoRotate) {
        this.videoRotate = videoRotate;
    }

    public String getCameraResolution() {
        return cameraResolution;
    }

    public void setCameraResolution(String cameraResolution) {
        this.cameraResolution = cameraResolution;
    }

    public int getFilterType() {
        return filterType;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public ArrayList<SMKeyChange> getKeyChangeList() {
        return keyChangeList;
    }

    /**
     * Stores the caller's list itself, not a copy; a null list is accepted.
     */
    public void setKeyChangeList(ArrayList<SMKeyChange> keyChangeList) {
        this.keyChangeList = keyChangeList;
    }

    public EffectType getAudioEffect() {
        return audioEffect;
    }

    /**
     * Changing the effect type does not touch effectParam or the lazily built parameter objects;
     * each is set on its own.
     */
    public void setAudioEffect(EffectType audioEffect) {
        this.audioEffect = audioEffect;
    }

    /**
     * Only records the type. getEqEffectParam decides by its own argument, not by this field.
     */
    public void setEqType(EffectType eqType) {
        this.eqType = eqType;

    }

    public EffectType getEqType() {
        return eqType;
    }

    public AEParam getEffectParam() {
        return effectParam;
    }

    /**
     * Picks the EQ parameter object by the argument, not by the eqType field. EQ_CUSTOM gets
     * eqCustomParam, created on the first call and reused afterwards. Every other value, including
     * null, gets the shared defaultEffectParam. The returned object is live, so edits to it
     * persist in this SMParams.
     */
    public AEParam getEqEffectParam(EffectType eqType) {
        if (eqType == EffectType.EQ_CUSTOM) {
            if (eqCustomParam == null)
                eqCustomParam = new EqCustomParam();
            return eqCustomParam;
        } else {
            if (defaultEffectParam == null) {
                defaultEffectParam = new AEParam();
            }
            return defaultEffectParam;
        }
    }

    /**
     * Follows the same pattern for effects. CUSTOM gets customEffectParam, created once. Any other
     * type, or null, gets defaultEffectParam, the same object that getEqEffectParam hands out for
     * non-custom EQ types.
     */
    public AEParam getCustomEffectParam(EffectType effectType) {
        if (effectType == EffectType.CUSTOM) {
            if (customEffectParam == null)
                customEffectParam = new AECustomParam();
            return customEffectParam;
        } else {
            if (defaultEffectParam == null) {
                defaultEffectParam = new AEParam();
            }
            return defaultEffectParam;
        }
    }


    public void setEffectParam(AEParam effectParam) {
        this.effectParam = effectParam;
    }

    public void setEqParam(AEParam eqParam) {
        this.eqParam = eqParam;
    }

    /**
     * Lazy creation means this never returns null. Until it is first called, though, toString
     * prints toneShiftParam as null.
     */
    public AEToneShiftParam getToneShiftParam() {
        if (toneShiftParam == null)
            toneShiftParam = new AEToneShiftParam();
        return toneShiftParam;
    }

    public int getAacVolume() {
        return aacVolume;
    }

    public void setAacVolume(int aacVolume) {
        this.aacVolume = aacVolume;
    }

    public void setGuideVolume(int guideVolume) {
        this.guideVolume = guideVolume;
    }

    public int getVocalVolume() {
        return vocalVolume;
    }

    public void setVocalVolume(int vocalVolume) {
        this.vocalVolume = vocalVolume;
    }

    public int getAdjustLatency() {
        return adjustLatency;
    }

    public void setAdjustLatency(int adjustLatency) {
        this.adjustLatency = adjustLatency;
    }

    public int getHardwareLatency() {
        return hardwareLatency;
    }

    public void setHardwareLatency(int hardwareLatency) {
        this.hardwareLatency = hardwareLatency;
    }

    public void setPlugHeadphone(boolean plugHeadphone) {
        isPlugHeadphone = plugHeadphone;
    }

    public boolean isEarBackEnable() {
        return isEarBackEnable;
    }

    public void setEarBackEnable(boolean earBackEnable) {
        isEarBackEnable = earBackEnable;
    }

    public void setNoiseReductionEnable(boolean noiseReductionEnable) {
        isNoiseReductionEnable = noiseReductionEnable;
    }

    public long getStartTimeMs() {
        return startTimeMs;
    }

    public void setStartTimeMs(long startTimeMs) {
        this.startTimeMs = startTimeMs;
    }

    public void setEndTimeMs(long endTimeMs) {
        this.endTimeMs = endTimeMs;
    }

    public void setCollaboratorUserName(String collaboratorUserName) {
        this.collaboratorUserName = collaboratorUserName;
    }

    public String getCollaboratorUserAvatar() {
        return collaboratorUserAvatar;
    }

    public void setCollaboratorUserAvatar(String collaboratorUserAvatar) {
        this.collaboratorUserAvatar = collaboratorUserAvatar;
    }

    public boolean isNeedScore() {
        return isNeedScore;
    }

    public void setNeedScore(boolean needScore) {
        isNeedScore = needScore;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getUserSentences() {
        return userSentences;
    }

    public void setUserSentences(int userSentences) {
        this.userSentences = userSentences;
    }

    public int getLyricSentences() {
        return lyricSentences;
    }

    public void setLyricSentences(int lyricSentences) {
        this.lyricSentences = lyricSentences;
    }

    public float getVoicePreGain() {
        return voicePreGain;
    }

    public void setVoicePreGain(float voicePreGain) {
        this.voicePreGain = voicePreGain;
    }

    public long getSongDurationMs() {
        return songDurationMs;
    }

    public void setSongDurationMs(long songDurationMs) {
        this.songDurationMs = songDurationMs;
    }

    public boolean isBeautyEnable() {
        return beautyEnable;
    }

    public void setBeautyEnable(boolean beautyEnable) {
        this.beautyEnable = beautyEnable;
    }

    /**
     * Passes recordType to MediaTypeUtils.checkRecordType and returns its answer unchanged.
     */
    public boolean hasRecordType() {

        return MediaTypeUtils.checkRecordType(recordType);
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public float getNotSingRate() {
        return notSingRate;
    }

    public void setNotSingRate(float notSingRate) {
        this.notSingRate = notSingRate;
    }

    public int getVoiceStartTime() {
        return voiceStartTime;
    }

    public void setVoiceStartTime(int voiceStartTime) {
        this.voiceStartTime = voiceStartTime;
    }

    public int getVoiceEndTime() {
        return voiceEndTime;
    }

    public void setVoiceEndTime(int voiceEndTime) {
        this.voiceEndTime = voiceEndTime;
    }

    public boolean hasVoiceFirstFewSentences() {
        return hasVoiceFirstFewSentences;
    }

    public void setHasVoiceFirstFewSentences(boolean hasVoiceFirstFewSentences) {
        this.hasVoiceFirstFewSentences = hasVoiceFirstFewSentences;
    }

    public String getCorrectAudioPath() {
        return correctAudioPath;
    }

    public void setCorrectAudioPath(String correctAudioPath) {
        this.correctAudioPath = correctAudioPath;
    }

    public List<LyricSentence> getSentBeanList() {
        return sentBeanList;
    }

    public void setSentBeanList(List<LyricSentence> sentBeanList) {
        this.sentBeanList = sentBeanList;
    }

    public List<Integer> getUnRepairSentenceIndexList() {
        return unRepairSentenceIndexList;
    }

    public void setUnRepairSentenceIndexList(List<Integer> unRepairSentenceIndexList) {
        this.unRepairSentenceIndexList = unRepairSentenceIndexList;
    }

    public boolean isVocalFileGained() {
        return isVocalFileGained;
    }

    public void setVocalFileGained(boolean vocalFileGained) {
        isVocalFileGained = vocalFileGained;
    }

    public int getCorrectLevel() {
        return correctLevel;
    }

    public void setCorrectLevel(int correctLevel) {
        this.correctLevel = correctLevel;
    }

    public int getCorrectSentenceCount() {
        return correctSentenceCount;
    }

    public void setCorrectSentenceCount(int correctSentenceCount) {
        this.correctSentenceCount = correctSentenceCount;
    }

    public long getCorrectCostMaxTime() {
        return correctCostMaxTime;
    }

    public void setCorrectCostMaxTime(long correctCostMaxTime) {
        this.correctCostMaxTime = correctCostMaxTime;
    }

    public RecordFilterBean getFilter() {
        return filter;
    }

    public void setFilter(RecordFilterBean filter) {
        this.filter = filter;
    }

    public RecordFilterBean getBeauty() {
        return beauty;
    }

    public void setBeauty(RecordFilterBean beauty) {
        this.beauty = beauty;
    }

    /**
     * True only when a correction file exists on disk and at least one sentence index is listed as
     * unrepaired.
     */
    public boolean hasUnRepairSentences() {
        return hasCorrectAudio() && unRepairSentenceIndexList != null && !unRepairSentenceIndexList.isEmpty();
    }

    /**
     * This is not the negation of hasUnRepairSentences. With no correction file, for example a
     * null correctAudioPath, both methods return false.
     */
    public boolean hasNoUnRepairSentences() {
        return hasCorrectAudio() && (unRepairSentenceIndexList == null || unRepairSentenceIndexList.isEmpty());
    }

    /**
     * Checks the disk on every call, so the answer can change if the file is created or deleted
     * between calls. A null path returns false without building a File.
     */
    public boolean hasCorrectAudio() {
        return correctAudioPath != null && new File(correctAudioPath).exists();
    }

    /**
     * For example, startTimeMs 5000 and endTimeMs 65000 give 60000. If only the start was set, end
     * stays 0 and the result is negative.
     */
    public long getRecordDurationMs() {
        return endTimeMs - startTimeMs;
    }

    public void setLoudness(double loudness) {
        this.loudness = loudness;
    }

    public double getLoudness() {
        return loudness;
    }

    public void setVocalLoudness(double vocalLoudness) {
        this.vocalLoudness = vocalLoudness;
    }

    public double getVocalLoudness() {
        return vocalLoudness;
    }

    /**
     * Prints most fields. collaboratorUserAvatar, the EQ fields, the correction data, the voice
     * timing fields, notSingRate, filter and beauty are left out, so they never appear in this
     * output.
     */
    @Override
    public String toString() {

        return "SMParams{" +
                "aacSourceParam=" + aacSourceParam +
                ", guideParam=" + guideParam +
                ", vocalParam=" + vocalParam +
                ", curRecordDir='" + curRecordDir + '\'' +
                ", videoPath='" + videoPath + '\'' +
                ", videoRotate=" + videoRotate +
                ", cameraResolution='" + cameraResolution + '\'' +
                ", filterType=" + filterType +
                ", keyChangeList=" + keyChangeList +
                ", audioEffect=" + audioEffect +
                ", effectParam=" + effectParam +
                ", toneShiftParam=" + toneShiftParam +
                ", aacVolume=" + aacVolume +
                ", guideVolume=" + guideVolume +
                ", vocalVolume=" + vocalVolume +
                ", adjustLatency=" + adjustLatency +
                ", hardwareLatency=" + hardwareLatency +
                ", isPlugHeadphone=" + isPlugHeadphone +
                ", isEarBackEnable=" + isEarBackEnable +
                ", isNoiseReductionEnable=" + isNoiseReductionEnable +
                ", startTimeMs=" + startTimeMs +
                ", endTimeMs=" + endTimeMs +
                ", collaboratorUserName='" + collaboratorUserName + '\'' +
                ", isNeedScore=" + isNeedScore +
                ", score=" + score +
                ", grade=" + grade +
                ", userSentences=" + userSentences +
                ", lyricSentences=" + lyricSentences +
                ", voicePreGain=" + voicePreGain +
                ", songDurationMs=" + songDurationMs +
                ", beautyEnable=" + beautyEnable +
                ", defaultEffectParam=" + defaultEffectParam +
                ", customEffectParam=" + customEffectParam +
                ", recordType='" + recordType + '\'' +
                ", loudness='" + loudness +
                ", vocalLoudness='" + vocalLoudness + '}';
    }


}

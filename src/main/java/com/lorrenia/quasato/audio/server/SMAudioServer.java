/*
 * Wraps one native audio engine instance identified by a long handle. The constructor loads the
 * native library and creates the instance. Each public method then checks that the handle is
 * non-zero, forwards its arguments to the matching native call, and turns a non-zero return code
 * into an exception that carries that code. Lists of key changes, lyric sentences and words, MIDI
 * notes and source params are flattened into primitive or object arrays before they cross into
 * native code. After destroyServer the handle is 0, so every guarded call fails with code 100003.
 */
package com.lorrenia.quasato.audio.server;

import com.lorrenia.quasato.audio.LyricSentence;
import com.lorrenia.quasato.audio.SMKeyChange;
import com.lorrenia.quasato.audio.SMMidiNote;
import com.lorrenia.quasato.audio.SMNoteInfo;
import com.lorrenia.quasato.audio.effect.EffectType;
import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.exception.SMIllegalArgumentException;
import com.lorrenia.quasato.audio.exception.SMStatusException;
import com.lorrenia.quasato.audio.parms.EffectCodeMapper;
import com.lorrenia.quasato.audio.parms.GlobParam;
import com.lorrenia.quasato.audio.parms.IErrorCallback;
import com.lorrenia.quasato.audio.parms.INoteCallback;
import com.lorrenia.quasato.audio.parms.IPlayEndCallback;
import com.lorrenia.quasato.audio.parms.IScoreCallback;
import com.lorrenia.quasato.audio.parms.IVolumeCallback;
import com.lorrenia.quasato.audio.parms.IndexedLoudness;
import com.lorrenia.quasato.audio.parms.SMAudioInfo;
import com.lorrenia.quasato.audio.parms.SMAudioServerParam;
import com.lorrenia.quasato.audio.parms.SMFinishResult;
import com.lorrenia.quasato.audio.parms.SMSourceParam;
import com.lorrenia.quasato.audio.parms.effect.AEParam;
import com.lorrenia.quasato.utils.NativeLibLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 音频处理相关的服务类
 */
public class SMAudioServer implements AudioServerApi {
    /**
     * Native entry points. Every instance method takes the handle from nativeCreateServer as its
     * first argument. The Java callers treat an int return of 0 as success and any other value as
     * an error code.
     */
    private native long nativeCreateServer();

    private native void nativeDestroyServer(long nativeHandle);

    private native int nativeInit(long nativeHandle, SMAudioServerParam mAudioServerParam);

    private native int nativeSetAacParam(long nativeHandle,
                                         SMSourceParam accompanySourceParam,
                                         SMAudioInfo aacInfo);

    private native int nativeSetVocalParam(long nativeHandle,
                                           SMSourceParam vocalSourceParam,
                                           SMAudioInfo vocalInfo);

    private native int nativeSetMultiAacParam(long nativeHandle,
                                              SMSourceParam[] accompanySourceParam,
                                              SMAudioInfo[] aacInfo);

    private native int nativeSetGuideParam(long nativeHandle,
                                           SMSourceParam guideSourceParam,
                                           SMAudioInfo guideInfo);

    private native int nativeSetSongKeyChanges(long nativeHandle,
                                               float[] sentenceTimes,
                                               int[] sentenceMidis,
                                               int[] sentenceTypes,
                                               int length);

    private native int nativeSetScoreParams(long nativeHandle,
                                            int[] lineList,
                                            int lineNum,
                                            int[] sentList,
                                            int sentNum,
                                            int[] wordList,
                                            int wordNum,
                                            SMNoteInfo noteInfo);

    private native int nativeSetPlayEndCallback(long nativeHandle, IPlayEndCallback callback);

    private native int nativeSetErrorCallback(long nativeHandle, IErrorCallback callback);

    private native int nativeSetScoreCallback(long nativeHandle, IScoreCallback callback);

    private native int nativeStart(long nativeHandle);

    private native int nativePause(long nativeHandle);

    private native int nativeResume(long nativeHandle);

    private native void nativeStop(long nativeHandle);

    private native int nativeSeek(long nativeHandle, long start_time, long end_time);

    private native int nativeSetAudioEffect(long nativeHandle, int type, AEParam data);

    private native int nativeGetAudioEffectParams(long nativeHandle, int type, AEParam data);

    private native int nativeSetAacVolume(long nativeHandle, int vol);

    private native int nativeSetVocalVolume(long nativeHandle, int vol);

    private native int nativeSetGuideVolume(long nativeHandle, int val);

    private native int nativeSetAccompanyTimeAtVocal(long nativeHandle, double time_at_vocal, double gvol);

    private native int nativeSetLatency(long nativeHandle, int latency);

    private native long nativeGetDisplayTimeMs(long nativeHandle);

    private native int nativeSetPlugHeadphone(long nativeHandle, boolean plugHeadphone);

    private native int nativeSetEarBack(long nativeHandle, boolean change);

    private native int nativeSetNoiseReductionEnable(long nativeHandle, boolean on);

    private native int nativeResetIO(long nativeHandle);

    private native int nativeSetNoteCallback(long nativeHandle, INoteCallback callback);

    private native int nativeGetFinishResult(long nativeHandle, SMFinishResult finishResult);

    private native int nativeCheckMidi(long nativeHandle, int[] midi_list, int[] midi_time, int[] midi_sentence_index, int midi_num);

    private native int nativeSetAccompanyLoopTime(long nativeHandle, double start_time, double end_time);

    private native int nativeSetAccompanyLoop(long nativeHandle, boolean isLoop);

    /**
     * Static and handle-free, so it can run before any server instance exists.
     */
    private static native int nativeGlobalInit(GlobParam globParam);

    private native int nativeEnableRecorderPlayer(long nativeHandle, boolean enableRecorder, boolean enablePlay);

    private native int nativeSetCorrectionOutFile(long nativeHandle, SMSourceParam smSourceParam);

    private native int nativeSetCorrectionEnable(long nativeHandle, boolean enable);

    private native int nativeSetCorrectionConfig(long nativeHandle, int[] list, int offset);

    private native int nativeGetAllScore(long nativeHandle);

    private native int nativeSetMixControl(long nativeHandle, double accompany_volume, double audio_volume);

    private native int nativeSetVolumeCallback(long nativeHandle, IVolumeCallback callback);


    /**
     * 0 means there is no native instance, either before creation or after destroyServer, and
     * checkValid rejects every call in that state. The field is protected so subclasses can reach
     * the same handle.
     */
    protected long nativeHandle = 0;

    /**
     * Fixed at construction and used only when init builds its SMAudioServerParam.
     */
    private SMAudioServerParam.ServerType serverType;

    public static void globalInit(GlobParam param) {
        nativeGlobalInit(param);
    }

    /**
     * The library must be loaded before nativeCreateServer can be bound. An UnsatisfiedLinkError
     * is wrapped in SMAudioException code 100001 with the error text appended, and in that case no
     * handle is created.
     */
    protected SMAudioServer(SMAudioServerParam.ServerType serverType) throws SMAudioException {
        try {
            NativeLibLoader.loadLibrary();
        } catch (UnsatisfiedLinkError e) {
            throw new SMAudioException(100001, "load so exception!" + "<==>" + e.toString(), e);
        }
        this.serverType = serverType;
        // If native creation returned 0, every later guarded call fails checkValid with 100003.
        nativeHandle = nativeCreateServer();
    }


    /**
     * 初始化服务
     */
    public void init(final int samplerate, int channelCount, final int bufferSize, final int hardwareLatency)
            throws SMIllegalArgumentException {
        checkValid();
        // Combines the four arguments with the serverType from construction. A non-zero native
        // result is thrown as SMIllegalArgumentException carrying that code.
        SMAudioServerParam serverParam = SMAudioServerParam.build()
                .setServerType(serverType)
                .setSamplerate(samplerate)
                .setChannelCount(channelCount)
                .setBufferSize(bufferSize)
                .setHardwareLatency(hardwareLatency);

        int ret = nativeInit(nativeHandle, serverParam);
        if (ret != 0) {
            throw new SMIllegalArgumentException(ret, "Init AudioServer's params are illegal!");
        }
    }

    /**
     * 设置伴奏信息
     *
     * @param accompanySourceParam 伴奏信息
     * @throws SMIllegalArgumentException 异常参数
     */
    public SMAudioInfo setAccompanyParam(SMSourceParam accompanySourceParam) throws SMIllegalArgumentException {
        checkValid();
        // A fresh SMAudioInfo is handed to native code to be filled in, and it is returned only
        // when ret is 0.
        SMAudioInfo aacInfo = new SMAudioInfo();
        int ret = nativeSetAacParam(nativeHandle, accompanySourceParam, aacInfo);
        if (ret != 0) {
            throw new SMIllegalArgumentException(ret, "Set accompaniment's params are illegal!");
        }
        return aacInfo;
    }

    /**
     * 设置导唱信息
     *
     * @param guideSourceParam 导唱信息
     * @throws SMIllegalArgumentException 异常参数
     */
    public SMAudioInfo setGuideParam(SMSourceParam guideSourceParam) throws SMIllegalArgumentException {
        checkValid();
        // Same pattern as setAccompanyParam: the info object is filled natively and returned only
        // on a 0 result.
        SMAudioInfo aacInfo = new SMAudioInfo();
        int ret = nativeSetGuideParam(nativeHandle, guideSourceParam, aacInfo);
        if (ret != 0) {
            throw new SMIllegalArgumentException(ret, "Set guide's params are illegal!");
        }
        return aacInfo;
    }

    /**
     * 设置人声信息
     *
     * @param vocalSourceParam 人声信息
     * @throws SMIllegalArgumentException 异常参数
     */
    public SMAudioInfo setVocalParam(SMSourceParam vocalSourceParam) throws SMIllegalArgumentException {
        checkValid();
        // Filled by native code; on a non-zero result the object is dropped and an exception is
        // thrown instead.
        SMAudioInfo vocalInfo = new SMAudioInfo();
        int ret = nativeSetVocalParam(nativeHandle, vocalSourceParam, vocalInfo);
        if (ret != 0) {
            throw new SMIllegalArgumentException(ret, "Set vocal's params are illegal!");
        }
        return vocalInfo;
    }

    /**
     * 设置变调信息,为空时使用默认值
     */
    public void setSongKeyChanges(ArrayList<SMKeyChange> smKeyChanges) throws SMIllegalArgumentException {
        checkValid();
        int ret;

        // A null or empty list is replaced by a single default entry (time 0, key 0, scale 2) with
        // a count of 1, so the native call always receives at least one entry.
        if (smKeyChanges == null || smKeyChanges.size() == 0) {
            float[] x = new float[1];
            x[0] = 0;

            int[] y = new int[1];
            y[0] = 0;

            int[] z = new int[1];
            z[0] = 2;

            ret = nativeSetSongKeyChanges(nativeHandle, x, y, z, 1);
        } else {
            // Three parallel arrays share one index. Element i of x, y and z holds the time, key
            // and scale of the i-th SMKeyChange. For example, two changes at times 0 and 12.5 with
            // keys 0 and 2 give x={0,12.5} and y={0,2}.
            float[] x = new float[smKeyChanges.size()];
            for (int i = 0; i < smKeyChanges.size(); i++) {
                x[i] = smKeyChanges.get(i).getTime();
            }

            int[] y = new int[smKeyChanges.size()];
            for (int i = 0; i < smKeyChanges.size(); i++) {
                y[i] = smKeyChanges.get(i).getKey();
            }

            int[] z = new int[smKeyChanges.size()];
            for (int i = 0; i < smKeyChanges.size(); i++) {
                z[i] = smKeyChanges.get(i).getScale();
            }
            ret = nativeSetSongKeyChanges(nativeHandle, x, y, z, smKeyChanges.size());
        }


        if (ret != 0) {
            throw new SMIllegalArgumentException(ret, "SetSongKeyChanges's params are illegal!");
        }
    }

    /**
     * 设置评分参数
     */
    public SMNoteInfo setScoreParams(List<LyricSentence> sents, List<SMMidiNote> notes) throws SMIllegalArgumentException {
        // This check runs before checkValid, so a null or empty sentence list is reported with
        // code -1 even on a destroyed server.
        if (sents == null || sents.size() <= 0) {
            throw new SMIllegalArgumentException(-1, "sents list can't be null");
        }

        checkValid();

        int sentenceNum = sents.size();
        // Sentences are flattened into start/end pairs, with sentence i at indices 2i and 2i+1.
        // For example, [1000,3000] and [3500,6000] give {1000,3000,3500,6000}.
        int[] sentenceArray = new int[sentenceNum * 2];
        // The words of all sentences are concatenated in sentence order into one list. Only their
        // times are passed on, not which sentence each word came from.
        ArrayList<LyricSentence.LyricWord> lyricWordArrayList = new ArrayList<>();
        int i = 0;
        for (i = 0; i < sentenceNum; i++) {
            LyricSentence sentence = sents.get(i);
            sentenceArray[i * 2] = sentence.getStartTime();
            sentenceArray[i * 2 + 1] = sentence.getEndTime();
            List<LyricSentence.LyricWord> words = sentence.getLine();
            lyricWordArrayList.addAll(words);
        }

        int wordNum = lyricWordArrayList.size();
        // Words use the same pair layout as sentences, so wordArray has 2 × wordNum entries.
        int[] wordArray = new int[wordNum * 2];
        for (i = 0; i < wordNum; i++) {
            LyricSentence.LyricWord word = lyricWordArrayList.get(i);
            wordArray[i * 2] = word.getStartTime();
            wordArray[i * 2 + 1] = word.getEndTime();
        }

        // Notes are optional. When notes is null, the native call receives a null array and a
        // count of 0.
        int midiNum = 0;
        int[] midiArray = null;
        if (notes != null) {
            midiNum = notes.size();
            // Each note takes three slots: start time at 3i, duration at 3i+1 and cents at 3i+2.
            // Two notes therefore need 6 entries.
            midiArray = new int[midiNum * 3];
            for (i = 0; i < midiNum; i++) {
                SMMidiNote midiNote = notes.get(i);
                midiArray[i * 3] = midiNote.getStartTime();
                midiArray[i * 3 + 1] = midiNote.getDuration();
                midiArray[i * 3 + 2] = midiNote.getCents();
            }
        }

        SMNoteInfo noteInfo = new SMNoteInfo();
        // Argument order is the MIDI triples and their count, then the sentence pairs and count,
        // then the word pairs and count. noteInfo is filled by native code and returned when ret
        // is 0.
        int ret = nativeSetScoreParams(nativeHandle, midiArray, midiNum, sentenceArray, sentenceNum, wordArray, wordNum, noteInfo);
        if (ret != 0) {
            throw new SMIllegalArgumentException(ret, "nativeSetScoreParams error!");
        }

        return noteInfo;
    }

    /**
     * 设置状态
     */
    public void setStatus(Status2 newStatus) throws SMStatusException {
        // checkValid's SMIllegalArgumentException is rethrown as SMStatusException with the same
        // code and message, because this method declares only SMStatusException.
        try {
            checkValid();
        } catch (SMIllegalArgumentException e) {
            throw new SMStatusException(e.getErrorCode(), e.getErrorMessage());
        }

        // nativeStop returns nothing, so for STOP ret stays 0 and no exception follows once the
        // handle check has passed.
        int ret = 0;
        // A null newStatus makes this switch throw NullPointerException.
        switch (newStatus) {
            case START:
                ret = nativeStart(nativeHandle);
                break;
            case PAUSE:
                ret = nativePause(nativeHandle);
                break;
            case RESUME:
                ret = nativeResume(nativeHandle);
                break;
            case STOP:
                nativeStop(nativeHandle);
                break;
        }
        if (ret != 0) {
            throw new SMStatusException(ret, "setStatus error!");
        }
    }

    /**
     * 重新定位伴奏和原唱进度
     *
     * @param new_latency 单位ms
     * @param end_time    单位ms
     */
    public void seek(long new_latency, long end_time) throws SMAudioException {
        checkValid();

        // Both millisecond values are passed unchanged, and new_latency goes in as the native
        // start_time.
        int ret = nativeSeek(nativeHandle, new_latency, end_time);
        if (ret != 0) {
            throw new SMAudioException(ret, "nativeSeek error!");
        }
    }

    /**
     * 设置音效
     *
     * @param aeType 音效类型 {@link EffectType}
     * @param ae     音效信息 {@link AEParam}
     */
    public void setAudioEffect(EffectType aeType, AEParam ae) throws SMAudioException {
        checkValid();

        // The EffectType enum is translated into the integer code the native side expects before
        // the call.
        int type = EffectCodeMapper.getEffectCode(aeType);
        int ret = nativeSetAudioEffect(nativeHandle, type, ae);
        if (ret != 0) {
            throw new SMAudioException(ret, "nativeSetAudioEffect error!");
        }
    }

    /**
     * 获取音效参数
     *
     * @param aeType 音效类型 {@link EffectType}
     * @param ae     返回的音效
     */
    public void getAudioEffectParams(EffectType aeType, AEParam ae) throws SMAudioException {
        checkValid();

        int type = EffectCodeMapper.getEffectCode(aeType);
        // ae is an output argument filled in place by native code. Its contents are meaningful
        // only when no exception is thrown.
        int ret = nativeGetAudioEffectParams(nativeHandle, type, ae);
        if (ret != 0) {
            throw new SMAudioException(ret, "nativeGetAudioEffectParams error!");
        }
    }

    /**
     * 设置伴奏音量
     *
     * @param vol 音量
     */
    public void setAccompanyVolume(int vol) throws SMAudioException {
        checkValid();

        // The volume is passed through without any range check on the Java side.
        int ret = nativeSetAacVolume(nativeHandle, vol);
        if (ret != 0) {
            throw new SMAudioException(ret, "nativeSetAacVolume error!");
        }
    }

    /**
     * 设置人声音量
     *
     * @param vol 音量
     */
    public void setVocalVolume(int vol) throws SMAudioException {
        checkValid();

        int ret = nativeSetVocalVolume(nativeHandle, vol);
        if (ret != 0) {
            throw new SMAudioException(ret, "nativeSetVocalVolume error!");
        }
    }

    /**
     * 设置导唱音量
     *
     * @param vol 音量
     */
    public void setGuideVolume(int vol) throws SMAudioException {
        checkValid();

        int ret = nativeSetGuideVolume(nativeHandle, vol);
        if (ret != 0) {
            throw new SMAudioException(ret, "nativeSetGuideVolume error!");
        }
    }

    /**
     * 设置延时系统硬件延时
     *
     * @param latency 延时
     */
    public void setLatency(int latency) throws SMAudioException {
        checkValid();

        // The latency value is passed through unchanged; any range checking is left to native
        // code.
        int ret = nativeSetLatency(nativeHandle,latency);
        if (ret != 0) {
            throw new SMAudioException(ret, "nativeSetLatency error!");
        }
    }

    /**
     * 获取当前进度
     */
    @Override
    public long getDisplayTimeMs() {
        // Unlike the other methods, an invalid handle does not throw here. The stack trace is
        // printed and 0 is returned, the same value a position at the very start would give.
        try {
            checkValid();
        } catch (SMAudioException e) {
            e.printStackTrace();
            return 0l;
        }
        return nativeGetDisplayTimeMs(nativeHandle);
    }

    /**
     * 插拔耳机
     */
    public void setPlugHeadphone(boolean plugHeadphone) throws SMAudioException {
        checkValid();

        // The headphone plug state is passed to native code, and a non-zero result is thrown with
        // its code.
        int ret = nativeSetPlugHeadphone(nativeHandle, plugHeadphone);
        if (ret != 0) {
            throw new SMAudioException(ret, "nativeSetPlugHeadphone error!");
        }
    }

    /**
     * 切换耳机
     */
    public void resetIO() throws SMAudioException {
        checkValid();

        // Takes no arguments and only forwards the handle. A non-zero result becomes
        // SMAudioException with that code.
        int ret = nativeResetIO(nativeHandle);
        if (ret != 0) {
            throw new SMAudioException(ret, "nativeSetPlugHeadphone error!");
        }
    }

    /**
     * 开启或关闭耳返
     */
    public void setEarBack(boolean change) throws SMAudioException {
        checkValid();

        // The boolean is passed unchanged to native code to switch the in-ear monitoring on or
        // off.
        int ret = nativeSetEarBack(nativeHandle, change);
        if (ret != 0) {
            throw new SMAudioException(ret, "nativeSetEarBack error!");
        }
    }

    /**
     * 开启或者关闭降噪
     */
    public void setNoiseReductionEnable(boolean enable) throws SMAudioException {
        checkValid();
        int ret = nativeSetNoiseReductionEnable(nativeHandle, enable);
        if (ret != 0) {
            throw new SMAudioException(ret, "setNoiseReductionEnable error!");
        }
    }

    /**
     * 设置播放完回调
     */
    public void setPlayEndCallback(IPlayEndCallback callback) throws SMAudioException {
        checkValid();
        // The callback object itself is handed to native code.
        int ret = nativeSetPlayEndCallback(nativeHandle, callback);
        if (ret != 0) {
            throw new SMAudioException(ret, "setPlayEndCallback error!");
        }
    }


    /**
     * 错误回调
     */
    public void setErrorCallback(IErrorCallback callback) throws SMAudioException {
        checkValid();
        // Same registration pattern as setPlayEndCallback, applied to the error callback.
        int ret = nativeSetErrorCallback(nativeHandle, callback);
        if (ret != 0) {
            throw new SMAudioException(ret, "setErrorCallback error!");
        }
    }

    /**
     * 设置分数回调
     */
    public void setScoreCallback(IScoreCallback callback) throws SMAudioException {
        checkValid();
        // Same registration pattern, applied to the score callback.
        int ret = nativeSetScoreCallback(nativeHandle, callback);
        if (ret != 0) {
            throw new SMAudioException(ret, "setScoreCallback error!");
        }
    }

    /**
     * 设置note回调
     */
    public void setNoteCallback(INoteCallback callback) throws SMAudioException {
        checkValid();
        // Same registration pattern, applied to the note callback.
        int ret = nativeSetNoteCallback(nativeHandle, callback);
        if (ret != 0) {
            throw new SMAudioException(ret, "setNoteCallback error!");
        }
    }

    /**
     * 获取结束时的结果
     * @param indexedLoudness 可为空,非空时写入有效句数和响度
     */
    public SMFinishResult getFinishResult(IndexedLoudness indexedLoudness) throws SMAudioException {
        checkValid();

        SMFinishResult result = new SMFinishResult();

        // When given, the valid sentence count and loudness are preset on the result before it
        // goes to native code, which fills in the rest. When null, those two fields keep
        // SMFinishResult's defaults.
        if(indexedLoudness != null) {
            result.setFirstFewValidSentNum(indexedLoudness.getIndex());
            result.setLoudness(indexedLoudness.getLoudness());
        }

        int ret = nativeGetFinishResult(nativeHandle, result);
        if (ret != 0) {
            throw new SMAudioException(ret, "getFinishResult error!");
        }
        return result;
    }

    /**
     * 设置伴奏loop时间的起点终点时间。
     *
     * @param startTime loop起点
     * @param endTime   loop终点
     */
    public void setAccompanyLoopTime(long startTime, long endTime) throws SMAudioException {
        checkValid();
        // The long millisecond values are widened to double for the native call.
        int ret = nativeSetAccompanyLoopTime(nativeHandle, startTime, endTime);
        if (ret != 0) {
            throw new SMAudioException(ret, "setAccompanyLoopTime error!");
        }
    }

    /**
     * 是否开启伴奏loop
     */
    public void setAccompanyLoop(boolean isLoop) throws SMAudioException {
        checkValid();
        int ret = nativeSetAccompanyLoop(nativeHandle, isLoop);
        if (ret != 0) {
            throw new SMAudioException(ret, "setAccompanyLoop error!");
        }
    }

    /**
     * 控制是否使能录音机,播放器
     * @param recorder 录音器
     * @param player 播放器
     */
    public void enableRecorderPlayer(boolean recorder,boolean player) throws SMAudioException {
        checkValid();
        // The two flags are passed separately, so the recorder and the player can be enabled or
        // disabled independently in one call.
        int ret = nativeEnableRecorderPlayer(nativeHandle,recorder,player);
        if (ret != 0) {
            throw new SMAudioException(ret, "enableRecorderPlayer error!");
        }
    }

    /**
     * 设置校正结果输出文件路径
     * @param smSourceParam 输出路径
     */
    public void setCorrectionOutFile(SMSourceParam smSourceParam) throws SMAudioException {
        checkValid();
        // The SMSourceParam describes the output target and is passed through unchanged.
        int ret = nativeSetCorrectionOutFile(nativeHandle,smSourceParam);
        if (ret != 0) {
            throw new SMAudioException(ret, "setCorrectionOutFile error!");
        }
    }

    /**
     * 设置延迟校正的配置值
     * @param config int型的数组
     * @param len 参数的个数
     */
    public void setCorrectionConfig(int[] config,int len) throws SMAudioException {
        checkValid();
        // len goes in as the native offset argument as given. It is not compared with
        // config.length here.
        int ret = nativeSetCorrectionConfig(nativeHandle,config,len);
        if (ret != 0) {
            throw new SMAudioException(ret, "setCorrectionConfig error!");
        }
    }

    /**
     * 是否开启延迟校正自动化模块
     * @param enable true: 开启 false:关闭
     */
    public void setCorrectionEnable(boolean enable) throws SMAudioException {
        checkValid();
        // The flag is forwarded as is; a non-zero result is thrown with its code.
        int ret = nativeSetCorrectionEnable(nativeHandle,enable);
        if (ret != 0) {
            throw new SMAudioException(ret, "setCorrectionEnable error!");
        }
    }

    /**
     * 设置混音控制
     * @param accompany_volume 伴奏音量
     * @param audio_volume 音频音量
     */
    public void setMixControl(double accompany_volume,double audio_volume) throws SMAudioException {
        checkValid();
        // Both volumes are passed as doubles, unchanged and unchecked.
        int ret = nativeSetMixControl(nativeHandle,accompany_volume,audio_volume);
        if (ret != 0) {
            throw new SMAudioException(ret, "SetMixControl error!");
        }
    }


    /**
     * 释放接口
     */
    public void destroyServer() {
        // Does not call checkValid, so it also runs when the handle is already 0. Afterwards the
        // handle is 0 and every guarded method fails with 100003.
        nativeDestroyServer(nativeHandle);
        nativeHandle = 0L;
    }

    /**
     * The single guard used by every instance method except destroyServer. It throws code 100003
     * when no native instance exists.
     */
    private void checkValid() throws SMIllegalArgumentException {
        if (nativeHandle == 0) {
            throw new SMIllegalArgumentException(100003,
                    "audio server instance is invalid!");
        }
    }

    /**
     * Multi-source form of setAccompanyParam. The result list holds one SMAudioInfo per source, in
     * the same order as the input. A null list throws NullPointerException at toArray.
     */
    public List<SMAudioInfo> setMultiAccompanyParams(List<SMSourceParam> accompanySourceParams) throws SMIllegalArgumentException {
        checkValid();
        // toArray with a size-0 array returns an array of exactly the list size, so it always
        // matches the length of aacInfos, including for an empty list.
        SMSourceParam[] accompanySourceParamArray = accompanySourceParams.toArray(new SMSourceParam[0]);
        // One pre-built SMAudioInfo per source at the same index, for native code to fill in.
        SMAudioInfo[] aacInfos = new SMAudioInfo[accompanySourceParams.size()];
        for (int i = 0; i < accompanySourceParams.size(); i++) {
            aacInfos[i] = new SMAudioInfo();
        }
        int ret = nativeSetMultiAacParam(nativeHandle, accompanySourceParamArray, aacInfos);
        if (ret != 0) {
            throw new SMIllegalArgumentException(ret, "Set accompaniment's params are illegal!");
        }
        // The double-brace form creates an anonymous ArrayList subclass whose initializer copies
        // aacInfos in index order, so the list size equals the input size. Like any anonymous
        // inner class, it holds a reference to this server.
        ArrayList<SMAudioInfo> infos = new ArrayList<SMAudioInfo>(accompanySourceParams.size()) {{
            for (int i = 0; i != accompanySourceParams.size(); ++i) {
                add(aacInfos[i]);
            }
        }};

        return infos;
    }
}

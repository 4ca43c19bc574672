/*
 * Wraps a native correction processor set up from a source vocal path, a correction path, an
 * output path and two int hook times. Loading the class runs native_setup once, and each instance
 * creates its native object, whose handle sits in mNativeContext. init, setCorrectionConfig,
 * setCallback and start each forward to native code and turn any non-zero status into
 * SMAudioException carrying that code. cancel, from Cancelable, queues stop and then release on a
 * background executor and returns at once.
 */
package com.lorrenia.quasato.audio;

import android.os.AsyncTask;

import com.lorrenia.framework.utils.AppLog;
import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.exception.SMIllegalArgumentException;
import com.lorrenia.quasato.audio.parms.ICorrectionCallback;
import com.lorrenia.quasato.utils.NativeLibLoader;

import java.util.ArrayList;
import java.util.List;

public class SMCorrectionProcessor implements Cancelable {

    static {
        NativeLibLoader.load();
        native_setup();
    }

    private static final int SUCCESS = 0;

    private long mNativeContext; // accessed by native methods


    public SMCorrectionProcessor() {
        native_create();
    }

    /**
     * 初始化
     *
     * @param srcVocalPath    人声文件完整路径
     * @param correctionPath  选手干声文件完整路径
     * @param outFilePath     合成音频输出文件完整路径
     * @param hookEntranceTMs hook人声起始时间(ms)
     * @param hookEndTMs      hook人声结束时间(ms)
     * @throws SMAudioException
     */
    public void init(String srcVocalPath, String correctionPath, String outFilePath, int hookEntranceTMs, int hookEndTMs) throws SMAudioException {
        AppLog.debug("hookStart = " + hookEntranceTMs + ", hookEnd = " + hookEndTMs + "\nscrVocalPath:"
                + srcVocalPath + "\n correctionPath:" + correctionPath + "\n outFilePath:" + outFilePath);
        int ret = native_init(srcVocalPath, correctionPath, outFilePath, hookEntranceTMs, hookEndTMs);
        if (ret != SUCCESS) {
            throw new SMAudioException(ret, "native init error!");
        }
    }

    /**
     * 纠错配置
     *
     * @param sents             纠错歌词
     * @param path              音程路径
     * @param totalDurationMsec 总时长
     * @throws SMAudioException
     */
    public void setCorrectionConfig(List<LyricSentence> sents, int[] path, int totalDurationMsec) throws SMAudioException {
        // A null or empty list is rejected with SMIllegalArgumentException code -1 before any
        // native call.
        if (sents == null || sents.size() <= 0) {
            throw new SMIllegalArgumentException(-1, "sents list can't be null");
        }

        int size = sents.size();
        // Start and end times are flattened into pairs: sentences at 0–1500 and 2000–3500 give [0,
        // 1500, 2000, 3500] with sentCnt 2, so the array length is always twice the count.
        int[] times = new int[2 * size];
        ArrayList<Object> evaluateItems = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            LyricSentence lyricSentence = sents.get(i);
            times[2 * i] = lyricSentence.getStartTime();
            times[2 * i + 1] = lyricSentence.getEndTime();
            List<?> sent = lyricSentence.getLine();
            evaluateItems.addAll(sent);
        }
        // path and totalDurationMsec are passed through unchanged; only the sentence timings are
        // reshaped.
        int ret = native_setCorrectionConfig(times, size, path, totalDurationMsec);
        if (ret != SUCCESS) {
            throw new SMAudioException(ret, "native setCorrectionConfig error!");
        }
    }


    /**
     * 设置回调函数
     *
     * @param callback 回调函数
     * @throws SMAudioException
     */
    public void setCallback(ICorrectionCallback callback) throws SMAudioException {
        int ret = native_setCallback(callback);
        if (ret != SUCCESS) {
            throw new SMAudioException(ret, "native setCallback error!");
        }
    }

    /**
     * 开始合成
     *
     * @throws SMAudioException
     */
    public void start() throws SMAudioException {
        int ret = native_start();
        if (ret != SUCCESS) {
            throw new SMAudioException(ret, "native start error!");
        }
    }

    @Override
    public void cancel() {
        // Unlike SMAudioGainProcessor.cancel, this queues only one stop and one release; both run
        // later on AsyncTask's serial executor, in that order.
        stop();
        release();
    }

    /**
     * 停止合成
     */
    public void stop() {
        // Returns before native_stop runs; its status code is ignored.
        AsyncTask.execute(() -> native_stop());
    }

    /**
     * 释放资源
     */
    public void release() {
        AsyncTask.execute(() -> native_release());
    }

    private static native final int native_setup();

    private native final int native_create();

    private native final int native_init(String srcVocalPath, String correctionPath, String outFilePath, int hookEntranceTMs, int hookEndTMs);

    /**
     * timePairs holds 2 * sentCnt entries, laid out as start and end for each sentence by
     * setCorrectionConfig.
     */
    private native final int native_setCorrectionConfig(int[] timePairs, int sentCnt, int[] path, int totalDurationMsec);

    private native final int native_setCallback(ICorrectionCallback callback);

    private native final int native_start();

    private native final void native_release();

    private native final int native_stop();

}

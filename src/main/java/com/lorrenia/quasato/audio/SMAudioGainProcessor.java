/*
 * Wraps a native processor configured with a source path, an output path and a gain. Loading the
 * class loads the native library and runs native_setup once; each instance creates its native
 * object, whose handle lives in mNativeContext. init, setCallback and start return native status
 * codes, and any code other than 0 is thrown as SMAudioException with that code. stop and release
 * only queue their native calls on a background executor and return immediately.
 */
package com.lorrenia.quasato.audio;

import android.os.AsyncTask;

import com.lorrenia.framework.utils.AppLog;
import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.parms.ICorrectionCallback;
import com.lorrenia.quasato.utils.NativeLibLoader;

public class SMAudioGainProcessor {

    static {
        NativeLibLoader.load();
        native_setup();
    }

    private static final int SUCCESS = 0;

    private long mNativeContext; // accessed by native methods


    public SMAudioGainProcessor() {
        native_create();
    }

    /**
     * 初始化
     *
     * @param srcVocalPath 人声文件完整路径
     * @param outFilePath  输出文件完整路径
     * @throws SMAudioException
     */
    public void init(String srcVocalPath, String outFilePath, float gain) throws SMAudioException {
        AppLog.debug("gain:" + gain + "\n srcVocalPath:" + srcVocalPath + "\n outFilePath:" + outFilePath);
        int ret = native_init(srcVocalPath, outFilePath, gain);
        if (ret != SUCCESS) {
            throw new SMAudioException(ret, "native init error!");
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

    /**
     * 取消合成并释放资源
     */
    public void cancel() {
        // stop and release each queue their native call, then one more task runs native_stop
        // followed by native_release again. AsyncTask.execute uses the default serial executor, so
        // these run one at a time, in that order, off the calling thread.
        stop();
        release();

        AsyncTask.execute(() -> {
            native_stop();
            native_release();
        });
    }

    /**
     * 停止合成
     */
    public void stop() {
        // Returns before native_stop runs, and its status code is ignored.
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

    private native final int native_init(String srcVocalPath, String outFilePath, float gain);

    private native final int native_setCallback(ICorrectionCallback callback);

    private native final int native_start();

    private native final void native_release();

    private native final int native_stop();

}

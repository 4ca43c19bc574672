/*
 * Wraps a native pitch-correction engine. Each instance creates its own native object, which is
 * then set up through init, setCallback and setCorrectionLevel, run with start and stop, and
 * queried for source and output MIDI note lists and a sentence count. Each native call runs inside
 * a lambda passed to executeSyncTask, and the SMAudioResult that lambda builds is handed to
 * checkAndGetResult, which raises SMAudioException on failure. Level 0 means no correction, so
 * setCorrectionLevel and start skip the native call at that level. release frees the native side
 * and then calls shutdownNow, so it is the last call on an instance.
 */
package com.lorrenia.quasato.audio.server;

import com.lorrenia.quasato.audio.SMMidiNote;
import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.parms.ICorrectionCallback;
import com.lorrenia.quasato.audio.parms.SMAudioCorrectionParam;
import com.lorrenia.quasato.audio.parms.SMAudioResult;
import com.lorrenia.quasato.utils.NativeLibLoader;

import java.util.ArrayList;

public class SMAudioCorrectionServer extends TaskExecutor {

    static {
        NativeLibLoader.loadLibraries();
        // native_setup is itself native, so it must come after loadLibraries; it runs once per
        // class load.
        native_setup();
    }

    /**
     * Assigned only after native_init succeeds. getOutFilePathByLevel reads it for levels 0 to 3,
     * so init must succeed before any output path is looked up.
     */
    private SMAudioCorrectionParam mParam;

    private static final int SUCCESS = 0;

    /**
     * native object pointer
     */
    private long mNativeContext;

    // 当前校音等级, 0 表示不使用
    private int mCurLevel = 0;

    // whether native start has been called and not yet stopped
    private boolean mStarted = false;

    /**
     *  初始化native对象
     */
    public SMAudioCorrectionServer() {
        // Runs on the constructing thread, unlike every other native call here, which goes through
        // executeSyncTask.
        native_create();
    }

    public void init(SMAudioCorrectionParam param) throws SMAudioException {
        SMAudioResult result = executeSyncTask(() -> {
            SMAudioResult result1 = new SMAudioResult<>();
            int ret = native_init(param);
            // A nonzero native code becomes the result's error and returns early, so mParam keeps
            // whatever a previous successful init stored.
            if (ret != 0) {
                result1.setError(
                    new SMAudioException(ret, "native init server error!"));
                return result1;
            }

            mParam = param;

            result1.setSuccess(true);
            return result1;
        });
        // Converts the recorded error into a thrown SMAudioException on the caller's thread.
        checkAndGetResult(result);
    }

    public void setCallback(ICorrectionCallback callback) throws SMAudioException {
        SMAudioResult result = executeSyncTask(() -> {
            SMAudioResult result1 = new SMAudioResult<>();
            int ret = native_setCallback(callback);
            if (ret != 0) {
                result1.setError(
                    new SMAudioException(ret, "native setCallback error!"));
                return result1;
            }
            result1.setSuccess(true);
            return result1;
        });
        checkAndGetResult(result);
    }

    public void setCorrectionLevel(int level) throws SMAudioException {
        // 保存校音等级，供判断当前是否需要校音
        mCurLevel = level;

        // 若当前不需要校音，直接返回
        if (mCurLevel == 0) {
            // At level 0 nothing reaches native, and start will also return early, so the engine
            // is never started.
            return;
        }

        SMAudioResult result = executeSyncTask(() -> {
            SMAudioResult result1 = new SMAudioResult<>();
            // Example: level 2 sends strength 0.5f together with the path from
            // getMiddleLevelOutFilePath.
            int ret = native_setLevel(getNativeLevel(level), getOutFilePathByLevel(level));
            if (ret != 0) {
                result1.setError(
                    new SMAudioException(ret, "native setCorrectionLevel error!"));
                return result1;
            }
            result1.setSuccess(true);
            return result1;
        });
        checkAndGetResult(result);
    }

    public void start() throws SMAudioException {
        // No native start without a level. mStarted stays false, so a later stop is a no-op too.
        if (mCurLevel == 0) {
            return;
        }

        SMAudioResult result = executeSyncTask(() -> {
            SMAudioResult result1 = new SMAudioResult<>();
            int ret = native_start();
            if (ret != 0) {
                result1.setError(
                    new SMAudioException(ret, "native start error!"));
                return result1;
            }
            result1.setSuccess(true);
            return result1;
        });
        checkAndGetResult(result);
        // Set only after checkAndGetResult returns without throwing, so a failed start leaves
        // mStarted false.
        mStarted = true;
    }

    public void stop() throws SMAudioException {
        // Mirrors start: if native start was never called, there is nothing to stop.
        if (!mStarted) {
            return;
        }

        SMAudioResult result = executeSyncTask(() -> {
            SMAudioResult result1 = new SMAudioResult<>();
            int ret = native_stop();
            if (ret != 0) {
                result1.setError(
                    new SMAudioException(ret, "native native_stop error!"));
                return result1;
            }
            result1.setSuccess(true);
            return result1;
        });
        checkAndGetResult(result);
        // If native_stop fails, checkAndGetResult throws before this line, so mStarted stays true
        // and stop can be called again.
        mStarted = false;
    }

    public ArrayList<SMMidiNote> getSrcMidiList() {
        SMAudioResult result = executeSyncTask(() -> {
            SMAudioResult result1 = new SMAudioResult<>();
            ArrayList<SMMidiNote> midiList = native_getSrcMidiList();

            result1.setResult(midiList);
            result1.setSuccess(true);
            return result1;
        });
        try {
            // Errors are printed rather than thrown, and null is returned instead, so callers must
            // handle null.
            return (ArrayList<SMMidiNote>) checkAndGetResult(result);
        } catch (SMAudioException e1) {
            e1.printStackTrace();
        }
        return null;
    }

    public ArrayList<SMMidiNote> getOutMidiList() {
        SMAudioResult result = executeSyncTask(() -> {
            SMAudioResult result1 = new SMAudioResult<>();
            ArrayList<SMMidiNote> midiList = native_getOutMidiList();

            result1.setResult(midiList);
            result1.setSuccess(true);
            return result1;
        });
        try {
            // Same contract as getSrcMidiList: a failure yields null, not an exception.
            return (ArrayList<SMMidiNote>) checkAndGetResult(result);
        } catch (SMAudioException e1) {
            e1.printStackTrace();
        }
        return null;
    }

    public int getCorrectSentenceNum() {
        SMAudioResult result = executeSyncTask(() -> {
            SMAudioResult result1 = new SMAudioResult<>();
            int ret = native_getCorrectSentenceNum();
            result1.setResult(Integer.valueOf(ret));
            result1.setSuccess(true);
            return result1;
        });
        try {
            //noinspection ConstantConditions
            return (Integer) checkAndGetResult(result);
        } catch (SMAudioException e1) {
            e1.printStackTrace();
        }
        // Failure returns 0, which callers cannot tell apart from zero corrected sentences.
        return 0;
    }

    /**
     * 释放native资源
     */
    public void release() {
        // The native release goes through the executor before it is shut down; after shutdownNow
        // no further tasks can be relied on.
        executeSyncTask(() -> {
            native_release();
            return null;
        });

        shutdownNow();
    }

    /**
     * 获取当前校音的输出文件路径
     */
    public String getCurrentOutFile() {
        // With mCurLevel 0 this is the source voice path, meaning the uncorrected recording.
        return getOutFilePathByLevel(mCurLevel);
    }

    /**
     * 根据校音等级获取校音后输出的文件
     */
    public String getOutFilePathByLevel(int level) {
        if (level == 0) {
            return mParam.getSrcVoicePath();
        }
        if (level == 1) {
            return mParam.getLowLevelOutFilePath();
        }
        if (level == 2) {
            return mParam.getMiddleLevelOutFilePath();
        }
        if (level == 3) {
            return mParam.getHighLevelOutFilePath();
        }
        // Levels outside 0 to 3 have no file and give null.
        return null;
    }

    /**
     * Maps the UI level to a native strength: 1 to 0.0, 2 to 0.5, 3 to 1.0. Any other value also
     * gives 0.0, but setCorrectionLevel never calls this with level 0.
     */
    private float getNativeLevel(int level) {
        if (level == 1) {
            return 0.f;
        }
        if (level == 2) {
            return 0.5f;
        }
        if (level == 3) {
            return 1.0f;
        }
        return 0.f;
    }

    /** native 函数 */
    private static final native int native_setup();
    private final native int native_create();

    private final native int native_init(SMAudioCorrectionParam param);
    private final native int native_setCallback(ICorrectionCallback callback);
    private final native int native_setLevel(float level, String outFilePath);

    private final native int native_start();
    private final native int native_stop();
    private final native void native_release();

    private final native ArrayList<SMMidiNote> native_getSrcMidiList();
    private final native ArrayList<SMMidiNote> native_getOutMidiList();
    private final native int native_getCorrectSentenceNum();
}

/*
 * Turns one recording, described by an SMParams, into a final file through steps run on the
 * calling thread: optional vocal correction, assembly, conversion to m4a and, with a record type,
 * muxing with the video into mp4. Each step starts an asynchronous worker, blocks on a
 * CountDownLatch until a callback fires or mMaxWaitTime seconds pass, and returns a
 * CompressResponse whose path feeds the next step. The first failed response ends the chain. A
 * separate voice conversion starts on the first composeAudio call, and getVoicePath waits on it.
 */
package com.lorrenia.quasato.controller;

import android.text.TextUtils;
import android.util.LongSparseArray;

import com.google.gson.JsonSyntaxException;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.InstanceCreator;
import com.lorrenia.framework.utils.AppLog;
import com.lorrenia.framework.utils.DeviceUtils2;
import com.lorrenia.framework.utils.JsonUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.quasato.audio.AudioConverter;
import com.lorrenia.quasato.audio.LyricSentence;
import com.lorrenia.quasato.audio.SMCorrectionProcessor;
import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.parms.ICorrectionCallback;
import com.lorrenia.quasato.audio.parms.SMErrorCallback;
import com.lorrenia.quasato.audio.parms.SMParams;
import com.lorrenia.quasato.media.FFmpegMuxer;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class SMCompressController {
    private static final String TAG = SMCompressController.class.getSimpleName();
    /**
     * Static registry from instance id to controller, written by setInstanceId and read by
     * getInstance; an entry stays until setInstanceId(-1) removes it.
     */
    private static final LongSparseArray<SMCompressController> INSTANCES = new LongSparseArray<>();
    /**
     * Gson reads this field from either the key "mInstanceId" or "c"; each annotated field below
     * follows the same two-key pattern.
     */
    @SerializedName(value = "mInstanceId", alternate = {"c"})
    private long mInstanceId;

    @SerializedName(value = "mSMRecordEntry", alternate = {"d"})
    private SMParams mSMRecordEntry;

    /**
     * Null until the voice conversion ends; set to the m4a path on success, back to null on error,
     * or to the expected path by getVoicePath when no conversion was started.
     */
    private String mPathVoice = null;

    /**
     * Measured in seconds, because every await here uses TimeUnit.SECONDS: either Long.MAX_VALUE
     * or 600, that is ten minutes.
     */
    @SerializedName(value = "mMaxWaitTime", alternate = {"h"})
    private long mMaxWaitTime;

    /**
     * Starts at 1 and is replaced by 1/4 or 1/3 in composeAudio before any step reports progress;
     * each step multiplies its offset progress by it.
     */
    @SerializedName(value = "mProgressRatioEveryStep", alternate = {"i"})
    private float mProgressRatioEveryStep = 1;

    /**
     * Volatile so a write from one thread is seen by others; once true, composeAudio starts no
     * further voice conversion on this instance.
     */
    @SerializedName(value = "isConvertVoiceStart", alternate = {"j"})
    private volatile boolean isConvertVoiceStart = false;

    /**
     * Count of one, created just before the voice conversion starts; while it is null,
     * getVoicePath does not wait.
     */
    private CountDownLatch mVoiceLatch;

    /**
     * May be null; every progress callback checks it before calling.
     */
    private ProgressListener mProgressListener;

    /**
     * 合成进度监听
     */
    public interface ProgressListener {
        /**
         * 合成进度
         *
         * @param progress 进度百分比
         */
        void onProgress(int progress);
    }

    /**
     * 合成控制构造器
     *
     * @param smRecordEntry smRecordEntry对象
     */
    public SMCompressController(SMParams smRecordEntry, boolean waitForever) {
        // With waitForever each latch wait is effectively unbounded; otherwise each step may block
        // for up to 600 seconds.
        if (waitForever) {
            mMaxWaitTime = Long.MAX_VALUE;
        } else {
            mMaxWaitTime = 60 * 10;
        }
        mSMRecordEntry = smRecordEntry;
        // Calling toString here means a null smRecordEntry fails at construction with a
        // NullPointerException.
        LogUtils.verbose(TAG, smRecordEntry.toString());
    }

    public SMParams getSMRecordEntry() {
        return mSMRecordEntry;
    }

    /**
     * 根据对应的instanceId拿到controller对象
     *
     * @param instanceId 实例的id
     * @return SMCompressController SMCompressController对象
     */
    public static SMCompressController getInstance(long instanceId) {
        // Returns null when no controller is registered under the id.
        return INSTANCES.get(instanceId);
    }

    /**
     * 设置和存储instanceId
     *
     * @param instanceId instanceId
     */
    public void setInstanceId(long instanceId) {
        // -1 removes the entry under the previous id and stores -1. Any other id adds a mapping
        // without removing an earlier one, so setInstanceId(5) then setInstanceId(7) leaves both 5
        // and 7 pointing at this controller.
        if (instanceId == -1) {
            INSTANCES.remove(mInstanceId);
        } else {
            INSTANCES.put(instanceId, this);
        }
        mInstanceId = instanceId;
    }

    /**
     * 设置合成进度监听器
     *
     * @param listener 设置合成进度监听器
     */
    public void setProgressListener(ProgressListener listener) {
        this.mProgressListener = listener;
    }

    /**
     * 合成过程
     *
     * @return 合成结果
     */
    public CompressResponse composeAudio() {

        // The latch is created before convertVoice runs because its callbacks count it down and
        // getVoicePath waits on it; later calls skip this block.
        if (!isConvertVoiceStart) {
            isConvertVoiceStart = true;
            mVoiceLatch = new CountDownLatch(1);
            convertVoice(mSMRecordEntry.getVocalParam().getPath());
        }

        // Used only for the timing in the closing log.
        final long startTime = System.currentTimeMillis();

        // The steps are weighted so the listener's progress stays within 0..100. With a record
        // type there are four steps (ratio 1/4), otherwise three (1/3). Example: convert progress
        // 50 with ratio 1/3 reports (50+200)/3 = 83.
        if (mSMRecordEntry.hasRecordType()) {
            mProgressRatioEveryStep = 1.f / 4;
        } else {
            mProgressRatioEveryStep = 1.f / 3;
        }

        // 修音
        final CompressResponse correctAudioResponse = tryCorrectAudio();
        // Each early return hands back the failing step's response and skips the final file check
        // and release.
        if (!correctAudioResponse.isSuccess()) {
            return correctAudioResponse;
        }
        // online合成
        final CompressResponse assembleResponse = onlineAssemble(correctAudioResponse.getFilePath());
        if (!assembleResponse.isSuccess()) {
            return assembleResponse;
        }
        // online转码
        CompressResponse convertResponse = onlineConvert(assembleResponse.getFilePath());
        if (!convertResponse.isSuccess()) {
            return convertResponse;
        }

        // online混合
        if (mSMRecordEntry.hasRecordType()) {
            // Mixing takes the converted audio path and replaces convertResponse, so the muxed mp4
            // becomes the final output.
            convertResponse = onlineMix(convertResponse.getFilePath());
            if (!convertResponse.isSuccess())
                return convertResponse;
        }

        // 检查文件
        final String finalPath = convertResponse.getFilePath();
        // A response that reports success is still turned into a failure when its file is missing
        // on disk; the path is cleared and the message names the missing file.
        if (convertResponse.isSuccess() && !(new File(finalPath).exists())) {
            convertResponse.setSuccess(false);
            convertResponse.setFilePath(null);
            final String msg = "compress failure::the final output file is not exists!!-->" + finalPath;
            LogUtils.verbose(TAG, msg);
            convertResponse.setErrMsg(msg);
        }

        // Reached only when every step succeeded, including the case where the final file check
        // then failed.
        release();
        LogUtils.debug(TAG, "compose time:" + (System.currentTimeMillis() - startTime) + " path: " + finalPath);
        return convertResponse;
    }

    /**
     * 获取voice的路径
     *
     * @return voice文件的路径
     */
    public String getVoicePath() {
        try {
            // After a started conversion, waits up to mMaxWaitTime seconds and returns what
            // mPathVoice then holds: the m4a path after onFinish, null after onError, and its
            // earlier value if the wait times out.
            if (mVoiceLatch != null) {
                mVoiceLatch.await(mMaxWaitTime, TimeUnit.SECONDS);
            } else {
                // Without a started conversion this only builds the path the conversion would
                // write, without checking that the file exists.
                mPathVoice = new File(mSMRecordEntry.getCurRecordDir(), "audio_voice_as.m4a").getAbsolutePath();
            }
        } catch (InterruptedException e) {
            // On interruption the stack trace is printed and the current mPathVoice is returned.
            e.printStackTrace();
        }
        return mPathVoice;
    }

    // 修音
    private CompressResponse tryCorrectAudio() {
        LogUtils.warn(TAG, "tryCorrectAudio start!");
        final CompressResponse response = new CompressResponse();

        // Three cases: sentences to repair run the correction processor, hasNoUnRepairSentences
        // reuses the correct audio file as it is, and otherwise the AAC source path passes through
        // unchanged.
        if (mSMRecordEntry.hasUnRepairSentences()) {
            File vocalFile = new File(mSMRecordEntry.getVocalParam().getPath());
            // Each precondition failure returns a failed response before any processor is created.
            if (!vocalFile.exists()) {
                response.setSuccess(false);
                response.setErrMsg("tryCorrectAudio failure::voice file not exists!!!");
                return response;
            }
            File correctFile = new File(mSMRecordEntry.getCorrectAudioPath());
            if (!correctFile.exists()) {
                response.setSuccess(false);
                response.setErrMsg("tryCorrectAudio failure::correct voice file not exists!!!");
                return response;
            }
            List<LyricSentence> lyricSentenceList = mSMRecordEntry.getSentBeanList();
            if (lyricSentenceList == null || lyricSentenceList.isEmpty()) {
                response.setSuccess(false);
                response.setErrMsg("tryCorrectAudio failure::correct SentBeanList is null or empty!!!");
                return response;
            }

            // Counted down once by onFinish, or in the catch below; the method blocks on it after
            // start.
            final CountDownLatch latch = new CountDownLatch(1);
            final long startTime = System.currentTimeMillis();
            SMCorrectionProcessor correction = null;
            try {
                correction = new SMCorrectionProcessor();
                final String correctOutputPath = getFinalCorrectVoicePath();
                // Output goes to a fixed wav name in the record dir, so repeated runs write to the
                // same path.
                correction.init(vocalFile.getAbsolutePath(), correctFile.getAbsolutePath(), correctOutputPath, 0, 0);
                // The index list is passed both as an int array and by its size.
                correction.setCorrectionConfig(lyricSentenceList,
                        toIntArray(mSMRecordEntry.getUnRepairSentenceIndexList()),
                        mSMRecordEntry.getUnRepairSentenceIndexList().size());
                correction.setCallback(new ICorrectionCallback() {
                    @Override
                    public void onProgress(int progress) {
                        LogUtils.debug(TAG, "tryCorrectAudio, progress: " + progress);
                        if (mProgressListener != null) {
                            // Correction is the first slice, so progress is scaled with no offset:
                            // 60 with ratio 1/4 reports 15.
                            mProgressListener.onProgress((int) (progress * mProgressRatioEveryStep));
                        }
                    }

                    @Override
                    public void onFinish(int err) {
                        AppLog.debug("correct audio file finish, errorCode:" + err + ", file path: " + correctOutputPath);
                        // Error code 0 is the only success; any other code fails the step with
                        // that code in the message.
                        if (err == 0) {
                            response.setFilePath(correctOutputPath);
                            response.setSuccess(true);
                        } else {
                            response.setSuccess(false);
                            response.setErrMsg("tryCorrectAudio failed, errorCode: " + err);
                        }
                        latch.countDown();
                    }
                });
                correction.start();
            } catch (SMAudioException e) {
                AppLog.error("CorrectAudio failed", e);
                response.setSuccess(false);
                response.setErrMsg("tryCorrectAudio exception : " + e.toString());
                latch.countDown();
                // correction stays null when the constructor itself throws; otherwise the
                // processor is stopped and released before returning.
                if (correction != null) {
                    correction.stop();
                    correction.release();
                }
                return response;
            }

            boolean timeout = false;
            try {
                // await returns false only when the time runs out, so timeout is not set by an
                // error callback.
                timeout = !latch.await(mMaxWaitTime, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                LogUtils.verbose(TAG, "tryCorrectAudio, InterruptedException: " + e.toString());
                e.printStackTrace();
                // On interruption the processor is not stopped here but stored on the response, so
                // cancelTask can stop it later.
                response.setTask(correction);
                response.setSuccess(false);
                response.setErrMsg("tryCorrectAudio await InterruptedException!");
            }

            if (timeout) {
                response.setSuccess(false);
                response.setErrMsg("tryCorrectAudio time out!fileSize = " + vocalFile.length() + "--" + correctFile.length());
            }
            // Stop and release follow completion, error or timeout, and are skipped only when the
            // processor was stored on the response.
            if (response.getTask() == null) {
                correction.stop();
                correction.release();
            }

        } else if (mSMRecordEntry.hasNoUnRepairSentences()) {
            response.setFilePath(mSMRecordEntry.getCorrectAudioPath());
            response.setSuccess(true);
        } else {
            response.setFilePath(mSMRecordEntry.getAacSourceParam().getPath());
            response.setSuccess(true);
        }

        return response;
    }

    // 合成
    private CompressResponse onlineAssemble(String videoFilePath) {
        LogUtils.warn(TAG, "onlineAssemble start!");
        final CompressResponse response = new CompressResponse();

        // videoFilePath receives the path produced by tryCorrectAudio; it is checked and used in
        // messages, while the assembler itself is prepared from mSMRecordEntry.
        File videoFile = new File(videoFilePath);
        if (!videoFile.exists()) {
            response.setSuccess(false);
            response.setErrMsg("onlineAssemble failure::voice file not exists!!!");
            return response;
        }
        // The AAC source file must also exist before assembly starts.
        File srcFile = new File(mSMRecordEntry.getAacSourceParam().getPath());
        if (!srcFile.exists()) {
            response.setSuccess(false);
            response.setErrMsg("onlineAssemble failure::instrumental file not exists!!!");
            return response;
        }

        final CountDownLatch latch = new CountDownLatch(1);
        final long startTime = System.currentTimeMillis();

        TimedAudioPlayer assembler = null;
        try {
            assembler = new TimedAudioPlayer();
            // prepare runs before start, and an SMAudioException from either goes to the catch
            // below.
            assembler.prepare(mSMRecordEntry);
            assembler.start(new SMErrorCallback() {
                // onError fails the step with the numeric code and both file sizes.
                @Override
                public void onError(int err) {
                    LogUtils.verbose(TAG, "onlineAssemble, error code: " + err + ", time = " + (System.currentTimeMillis() - startTime));
                    response.setSuccess(false);
                    response.setErrMsg("onlineAssemble failure::" + err + "fileSize = " + videoFile.length() + "--" + srcFile.length());
                    latch.countDown();
                }

                // onErrorMessage carries the output path and is the success signal for this step.
                @Override
                public void onErrorMessage(String outPath) {
                    LogUtils.warn(TAG, "onlineAssemble, output path: " + outPath + ", time = " + (System.currentTimeMillis() - startTime));
                    response.setSuccess(true);
                    response.setFilePath(outPath);
                    latch.countDown();
                }

                // onErrorCode carries progress for the second slice, offset by 100: 40 with ratio
                // 1/3 reports 140/3 = 46.
                @Override
                public void onErrorCode(int progress) {
                    LogUtils.debug(TAG, "onlineAssemble, progress: " + progress);
                    if (mProgressListener != null) {
                        mProgressListener.onProgress((int) ((progress + 100) * mProgressRatioEveryStep));
                    }
                }
            });
        } catch (SMAudioException e) {
            e.printStackTrace();
            response.setSuccess(false);
            response.setErrMsg("onlineAssemble exception : " + e.toString());
            latch.countDown();
            // The assembler is cancelled only if its constructor returned.
            if (assembler != null) {
                assembler.cancel();
            }
            return response;
        }

        boolean timeout = false;
        try {
            timeout = !latch.await(mMaxWaitTime, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            LogUtils.verbose(TAG, "onlineAssemble, InterruptedException: " + e.toString());
            e.printStackTrace();
            // As in the correction step, an interrupted wait stores the assembler on the response
            // for cancelTask.
            response.setTask(assembler);
            response.setSuccess(false);
            response.setErrMsg("onlineAssemble await InterruptedException!");
        }

        if (timeout) {
            response.setSuccess(false);
            response.setErrMsg("onlineAssemble time out!fileSize = " + videoFile.length() + "--" + srcFile.length());
        }

        return response;
    }

    // 转码
    private CompressResponse onlineConvert(String src) {
        final CompressResponse response = new CompressResponse();

        File srcFile = new File(src);
        // The input is the assembled file; a missing file fails before any converter is created.
        if (!srcFile.exists()) {
            response.setSuccess(false);
            response.setErrMsg("onlineConvert failure::src file not exists!!!" + src);
            return response;
        }

        final CountDownLatch latch = new CountDownLatch(1);
        // The output has a fixed name within the record dir.
        final File file = new File(mSMRecordEntry.getCurRecordDir(), "audio_mixer_on.m4a");
        final String outputPath = file.getAbsolutePath();
        final VersionAwareAudioController converter = new VersionAwareAudioController(src, file.getAbsolutePath());
        converter.setCallback(new AudioConverter.ConverterCallback() {
            @Override
            public void onProgress(int progress) {
                LogUtils.debug(TAG, "onlineConvert, progress: " + progress);
                if (mProgressListener != null) {
                    // The offset of 200 places this step's progress after the first two steps'
                    // 0..100 slices before the ratio is applied.
                    mProgressListener.onProgress((int) ((progress + 200) * mProgressRatioEveryStep));
                }
            }

            @Override
            public void onFinish() {
                LogUtils.debug(TAG, "onlineConvert, output path: " + outputPath);
                response.setSuccess(true);
                response.setFilePath(outputPath);
                latch.countDown();
            }

            @Override
            public void onError(String msg) {
                LogUtils.debug(TAG, "offlineConvert, errMsg: " + msg);
                response.setSuccess(false);
                response.setErrMsg("onlineConvert failure::" + msg);
                latch.countDown();
            }
        });

        // The callback is set before start so it receives every event; the wait below is bounded
        // by mMaxWaitTime.
        converter.start();

        boolean timeout = false;
        try {
            timeout = !latch.await(mMaxWaitTime, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            LogUtils.verbose(TAG, "offlineConvert, InterruptedException: " + e.toString());
            e.printStackTrace();
            // An interrupted wait stores the converter on the response for cancelTask.
            response.setTask(converter);
            response.setSuccess(false);
            response.setErrMsg("onlineConvert await InterruptedException!");
        }

        if (timeout) {
            response.setSuccess(false);
            response.setErrMsg("onlineConvert time out!");
        }

        return response;
    }

    //视频和音频合成mp4
    private CompressResponse onlineMix(String audioMixFilePath) {
        final CompressResponse whenMixMp4Response = new CompressResponse();

        // 音频检查
        File audioFile = new File(audioMixFilePath);
        if (!audioFile.exists()) {
            whenMixMp4Response.setSuccess(false);
            whenMixMp4Response.setErrMsg("onlineMixer failure::voice file not exists!!!");
            return whenMixMp4Response;
        }

        // 视频检查
        File videoFile = new File(mSMRecordEntry.getVideoPath());
        // The video path comes from mSMRecordEntry, not from the previous step.
        if (!videoFile.exists()) {
            whenMixMp4Response.setSuccess(false);
            whenMixMp4Response.setErrMsg("onlineMixer failure::video file not exists!!!");
            return whenMixMp4Response;
        }

        final CountDownLatch latch = new CountDownLatch(1);
        // Muxed output goes to a fixed mp4 name in the record dir.
        final File output = new File(mSMRecordEntry.getCurRecordDir(), "final_muxer_on.mp4");

        FFmpegMuxer mergeAudioVideoPlayer = new FFmpegMuxer(output.getAbsolutePath());
        mergeAudioVideoPlayer.setListener(new FFmpegMuxer.MergeListener() {
            @Override
            public void onProgress(int progress) {
                LogUtils.debug(TAG, "onlineMixer, progress: " + progress);
                if (mProgressListener != null) {
                    // The offset of 300 places mixing after the three earlier slices. With ratio
                    // 1/4, progress 100 reports 100.
                    mProgressListener.onProgress((int) ((progress + 300) * mProgressRatioEveryStep));
                }
            }

            // The path reported by the muxer, not the local output variable, becomes the response
            // path.
            @Override
            public void onComplete(String outputPath){
                LogUtils.debug(TAG, "onlineMixer, output path: " + outputPath);
                whenMixMp4Response.setSuccess(true);
                whenMixMp4Response.setFilePath(outputPath);
                latch.countDown();
            }

            @Override
            public void onError(int errCode) {
                LogUtils.debug(TAG, "onlineMixer, failure code: " + errCode);
                whenMixMp4Response.setSuccess(false);
                whenMixMp4Response.setErrMsg("onlineMixer failure::errCode = " + errCode);
                latch.countDown();
            }
        });
        try {
            // Any Throwable while starting the merge fails the step at once without waiting; the
            // message depends on DeviceUtils2.isX86().
            mergeAudioVideoPlayer.mergeVideoAndAudio(
                    mSMRecordEntry.getVideoPath(),
                    audioMixFilePath);
        } catch (Throwable e) {
            whenMixMp4Response.setSuccess(false);
            whenMixMp4Response.setErrMsg(DeviceUtils2.isX86() ? "startMuxer error!" : "startMuxerByFFmpeg error!");
            return whenMixMp4Response;
        }

        boolean timeout = false;
        try {
            timeout = !latch.await(mMaxWaitTime, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            LogUtils.verbose(TAG, "onlineMixer, InterruptedException: " + e.toString());
            e.printStackTrace();
            // An interrupted wait stores the muxer on the response for cancelTask.
            whenMixMp4Response.setTask(mergeAudioVideoPlayer);
            whenMixMp4Response.setSuccess(false);
            whenMixMp4Response.setErrMsg("onlineConvert await InterruptedException!");
        }

        if (timeout) {
            whenMixMp4Response.setSuccess(false);
            whenMixMp4Response.setErrMsg("onlineMixer time out!");
        }

        return whenMixMp4Response;
    }

    private void convertVoice(String candidatePath) {
        LogUtils.verbose(TAG, "convertVoice()---> path: " + candidatePath);
        // Writes to audio_voice_as.m4a in the record dir, the same path getVoicePath falls back
        // to.
        final File voiceDecodeFile = new File(mSMRecordEntry.getCurRecordDir(), "audio_voice_as.m4a");
        final String outputPath = voiceDecodeFile.getAbsolutePath();
        final VersionAwareAudioController converter = new VersionAwareAudioController(candidatePath, voiceDecodeFile.getAbsolutePath());
        converter.setCallback(new AudioConverter.ConverterCallback() {
            // Progress from this conversion is not passed to the listener.
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onFinish() {
                // mPathVoice is written before countDown, so a thread returning from await in
                // getVoicePath sees the new value.
                mPathVoice = outputPath;
                mVoiceLatch.countDown();
            }

            @Override
            public void onError(String msg) {
                // Errors also count down, so getVoicePath wakes with null instead of waiting out
                // the full timeout.
                mPathVoice = null;
                mVoiceLatch.countDown();
            }
        });
        converter.start();
    }

    private String getFinalCorrectVoicePath() {
        // Fixed wav path for the corrected vocal in the record dir.
        return new File(mSMRecordEntry.getCurRecordDir(), "audio_final_correct_voice_as.wav").getAbsolutePath();
    }

    private int[] toIntArray(List<Integer> list) {
        // Null and empty lists both give a zero-length array, and [2, 5] gives {2, 5}; a null
        // element would throw on unboxing.
        if (list != null && !list.isEmpty()) {
            int ret[] = new int[list.size()];
            for (int i = 0; i < list.size(); i++) {
                ret[i] = list.get(i);
            }
            return ret;
        } else {
            return new int[0];
        }
    }

    public void release() {
        // 暂时没有必须做的
    }

    public void cancelTask(CompressResponse compressResponse) {
        // Handles a null response; the task is set only when an await was interrupted, and
        // clearing it makes a second call do nothing.
        if (compressResponse != null && compressResponse.getTask() != null) {
            compressResponse.getTask().cancel();
            compressResponse.setTask(null);
        }
    }

    public static SMCompressController fromJson(String json) throws JsonSyntaxException {
        // Null or empty input returns null rather than throwing.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // The InstanceCreator for ProgressListener lets Gson produce a no-op listener when it has
        // to instantiate that interface.
        Gson gson = JsonUtils.getGson().registerTypeAdapter(ProgressListener.class, (InstanceCreator<ProgressListener>) SMCompressController::createListenerAdapter).create();
        try {
            // First attempt uses the JSON as given; a syntax error falls through to the
            // key-renaming retry.
            return gson.fromJson(json, SMCompressController.class);
        } catch (JsonSyntaxException e) {
            // 将旧的字段名替换为当前字段名后重试
            String compatedJson = json.replace("\"d\"", "\"mInstanceId\"").replace("\"e\"", "\"mSMRecordEntry\"")
                    .replace("\"i\"", "\"mMaxWaitTime\"").replace("\"j\"", "\"mProgressRatioEveryStep\"").replace("\"k\"", "\"isConvertVoiceStart\"");
            // A failure on the retry is rethrown, and the first error is dropped.
            try {
                return gson.fromJson(compatedJson, SMCompressController.class);
            } catch (JsonSyntaxException e2) {
                throw e2;
            }
        }
    }

    private static ProgressListener createListenerAdapter(Type type) {
        // The requested type is ignored, and the returned listener discards every progress value.
        return SMCompressController::noOp;
    }

    private static void noOp(int value) {
    }
}

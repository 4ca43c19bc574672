/*
 * Prepares an instrumental track and an optional guide track in one directory. For each,
 * processFile copies ".data" inputs through FileCopyUtils, builds SMProcessParams naming the
 * decoded and resampled output files, stores those paths and a success flag in the shared
 * AudioFileProcessResponse, and counts down a two-count latch. process() runs both steps on the
 * calling thread, counts down directly for a missing guide, and then waits up to 30 seconds on the
 * latch.
 */
package com.lorrenia.quasato.general.recorder.config;

import android.text.TextUtils;

import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.quasato.audio.SMProcessParams;
import com.lorrenia.quasato.utils.FileCopyUtils;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class AudioFileProcessor {
    private static final String TAG = AudioFileProcessor.class.getSimpleName();

    private String dirPath;
    private String instrumentalName; // 伴奏源文件名称
    private String guideName; // 导唱源文件名称
    private boolean needDecode; // 是否需要解码
    private int resampleRate; // 输出重采样率
    private boolean needResample; // 是否需要重采样

    /**
     * One response per processor; a second process() call writes into the same object.
     */
    private AudioFileProcessResponse processResult;

    /**
     * Created by each process() call with count 2, one count per track.
     */
    private CountDownLatch decodeLatch;

    public AudioFileProcessor(String dirPath, String instrumentalName, String guideName, boolean needDecode,
                              int resampleRate, boolean needResample) {
        this.dirPath = dirPath;
        this.instrumentalName = instrumentalName;
        this.guideName = guideName;
        this.needDecode = needDecode;
        this.resampleRate = resampleRate;
        this.needResample = needResample;
        processResult = new AudioFileProcessResponse();
    }

    public AudioFileProcessResponse process() {
        // A missing instrumental name or file ends the run with a failure before the latch exists.
        if (TextUtils.isEmpty(instrumentalName)) {
            processResult.setInstrumentalSuccess(false);
            processResult.setErrMsgOfInstrumental("mInstrumentalName is null!!!");
            return processResult;
        }
        // Here the path is built with new File(dirPath, name), while processFile concatenates
        // dirPath + name, so dirPath must end with a separator for both to name the same file.
        File instrumentalFile = new File(dirPath, instrumentalName);
        if (!instrumentalFile.exists()) {
            processResult.setInstrumentalSuccess(false);
            processResult.setErrMsgOfInstrumental("instrumentalFile is null!!!");
            return processResult;
        }

        // await returns true only after both tracks count down; the guide branch counts down
        // itself when there is nothing to process.
        decodeLatch = new CountDownLatch(2);
        processInstrumental();
        if (!TextUtils.isEmpty(guideName)) {
            File guideFile = new File(dirPath, guideName);
            if (!guideFile.exists()) {
                decodeLatch.countDown();
            } else {
                processGuide();
            }
        } else {
            decodeLatch.countDown();
        }
        boolean isTimeout = false;
        try {
            // 30 * 1000 ms is 30 seconds. An interrupt leaves isTimeout false, so the result is
            // returned as if complete; a timeout marks only the instrumental as failed.
            isTimeout = !decodeLatch.await(30 * 1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (isTimeout) {
            processResult.setInstrumentalSuccess(false);
            processResult.setErrMsgOfInstrumental("startProcess time out!!!");
        }

        return processResult;
    }

    private void processInstrumental() {
        processFile(instrumentalName, 1);
    }

    private void processGuide() {
        processFile(guideName, 2);
    }

    private void processFile(String inputFileName, int type) {
        long benginTime = System.currentTimeMillis();
        // This ".data" check is case-sensitive, unlike DataFileUtils.isDataFile; the name returned
        // by copyDataFile is used for every output path below.
        if (inputFileName.endsWith(".data")) {
            inputFileName = FileCopyUtils.copyDataFile(dirPath, inputFileName);
        }
        LogUtils.warn(TAG, "SMProcessParams decryptedName = " + inputFileName);
        // Strips the last extension: "song.mp3" gives "song", hence "song_decoded.wav" and
        // "song_resample.wav". A name without a dot makes lastIndexOf return -1, and substring
        // then throws StringIndexOutOfBoundsException.
        String waveName = inputFileName.substring(0, inputFileName.lastIndexOf("."));

        SMProcessParams params = SMProcessParams.build()
                .setSrcFilePath(dirPath + inputFileName)
                .setNeedDecrypt(false)
                .setNeedSaveDecryptedFile(false)
                .setOutDecryptedFilePath(dirPath + inputFileName)
                .setNeedDecode(needDecode)
                .setNeedSaveDecodeFile(true)
                .setOutDecodedFilePath(dirPath + waveName + "_decoded.wav")
                .setNeedResample(needResample)
                .setNeedSaveResampleFile(true)
                .setResamplerate(resampleRate)
                .setOutResampledFilePath(dirPath + waveName + "_resample.wav");
        // Type 1 is the instrumental, 2 the guide; only the instrumental records a decrypted path,
        // which equals the source path since decryption is off.
        if (type == 1) {
            processResult.setDecryptInstrumentalPath(params.getOutDecryptedFilePath());
            processResult.setDecodedInstrumentalPath(params.getOutDecodedFilePath());
            processResult.setDstResampledInstrumentalPath(params.getOutResampledFilePath());
        } else if (type == 2) {
            processResult.setDecodedGuidePath(params.getOutDecodedFilePath());
            processResult.setDstResampledGuidePath(params.getOutResampledFilePath());
        }

        // Success is recorded as soon as the params are built; nothing in this method reports a
        // failure.
        if (type == 1) {
            processResult.setInstrumentalSuccess(true);
            processResult.setErrMsgOfInstrumental("");
        } else {
            processResult.setGuideSuccess(true);
            processResult.setErrMsgOfGuide("");
        }
        decodeLatch.countDown();
    }
}

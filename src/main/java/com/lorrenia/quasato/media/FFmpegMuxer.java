/*
 * Merges an encoded video file and an audio file into one output file by running an ffmpeg command
 * that copies both streams without re-encoding. mergeVideoAndAudio checks its inputs, reporting
 * failures through MergeListener.onError, then starts the command; FFmpegUtils calls back with the
 * process, its output lines and the final result. cancel may run at any time: it clears the
 * volatile running flag, which stops later results from being reported, destroys the ffmpeg
 * process and stops any extraction threads that are set.
 */
package com.lorrenia.quasato.media;

import android.util.Log;

import com.lorrenia.quasato.audio.Cancelable;
import com.lorrenia.quasato.byte_.video.FFmpegUtils;
import com.lorrenia.quasato.utils.StorageUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;

//集合了音频解码线程，视频解码线程
public class FFmpegMuxer implements Cancelable {
    private static final String TAG = FFmpegMuxer.class.getSimpleName();

    private MuxerWrapper muxer;
    private VideoExtractionThread encoder;
    private AudioExtractionThread processor;
    private MergeListener listener;

    private volatile boolean running = true;
    private volatile Process mergeProcess;

    private int errorCode = -1;
    private String outputPath;
    private boolean started = false;

    private boolean finished = false;

    public void setListener(MergeListener listener) {
        this.listener = listener;
    }

    public FFmpegMuxer(String muxerOutputPath) {
        this.outputPath = muxerOutputPath;
        this.muxer = new MuxerWrapper(muxerOutputPath);
    }

    public void mergeVideoAndAudio(String encodedVideoPath, String acompPath) {
        Log.d(TAG, "startMuxerByFFmpeg()\n"
                + " -- muxerOutputFilePath: " + outputPath + "\n"
                + " -- videoPath: " + encodedVideoPath + "\n"
                + " -- audioPath: " + acompPath);

        // Codes 4 and 5 mean the video or the audio input file does not exist; nothing is started
        // in either case.
        if (!new File(encodedVideoPath).exists()) {
            if (listener != null) {
                listener.onError(4);
            }
            return;
        }
        if (!new File(acompPath).exists()) {
            if (listener != null) {
                listener.onError(5);
            }
            return;
        }
        if (outputPath == null) {
            listener.onError(8);
            return;
        }
        File outputFile = new File(outputPath);
        // The command has no -y overwrite flag, so any existing output is deleted first.
        if (outputFile.exists()) {
            StorageUtils.deleteFile(outputFile);
        }

        List<String> cmd = Arrays.asList("-i", encodedVideoPath, "-i", acompPath, "-c", "copy", outputPath);
        Log.d(TAG, "cmd:" + cmd);
        FFmpegUtils.getInstance().executeCommand(cmd, new FFmpegUtils.ProcessCallback() {
            @Override
            public void onProcessStarted(Process process) {
                // If cancel ran before the process existed, it could not destroy it, so the
                // process is destroyed here as soon as it starts.
                mergeProcess = process;
                if (!running) {
                    process.destroy();
                }
            }

            @Override
            public void onOutputLine(boolean isError, String line) {
                Log.d(TAG, "progress_" + isError + ":" + line);
            }

            @Override
            public void onFinished(boolean success) {
                // After cancel, nothing is reported. On success onProgress(100) comes before
                // onComplete, and a failed run reports code 10.
                if (listener != null && running) {
                    Log.d(TAG, success + "");
                    if (success) {
                        listener.onProgress(100);
                        listener.onComplete(outputPath);
                    } else {
                        listener.onError(10);
                    }
                }
            }
        });

    }


    @Override
    public void cancel() {
        Log.d(TAG, "manual stop");
        running = false;

        // Read once so that the null check and destroy act on the same process.
        Process p = mergeProcess;
        if (p != null) {
            p.destroy();
        }

        if (encoder != null) {
            encoder.stop();
        }

        if (processor != null) {
            processor.stop();
        }
    }

    public interface MergeListener {
        /**
         * 当前合成进度(百分比)
         */
        void onProgress(int per);

        /**
         * 合成过程出错
         */
        void onError(int errorcode);

        /**
         * 合成完成，提供最终合成文件
         */
        void onComplete(String outputPath);
    }

}

/*
 * Runs an audio and video synthesis pipeline for one SynthesisParams on the calling thread and
 * records the outcome in one SynthesisResult. When audio exists it mixes background audio through
 * BgmPlayer, converts that WAV to vocal.m4a, optionally renders lyrics into the video, then muxes
 * audio and video into the output path; in vocalOnly mode it converts and muxes; otherwise it
 * muxes an existing vocal file or copies the source video. Each step resets the shared result and
 * sets progressBase so progress falls in bands 0–40, 40–90 and 90–100, and a later step runs only
 * if the earlier one finished. Temporary vocal.m4a and bgm_mixer.wav are deleted at the end.
 */
package com.quasato.lorrenia.capturelib.synthesis;

import com.quasato.lorrenia.capturefacade.bean.CaptureAudioModel;
import com.quasato.lorrenia.capturelib.media.MediaUtils;
import com.lorrenia.framework.App;
import com.lorrenia.framework.utils.AppLog;
import com.lorrenia.framework.utils.FileUtils;
import com.lorrenia.framework.utils.HashUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.audio.AudioConverter;
import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.parms.SMErrorCallback;
import com.lorrenia.quasato.common.ProgressListener;
import com.lorrenia.quasato.controller.VersionAwareAudioController;
import com.lorrenia.quasato.media.FFmpegMuxer;
import com.lorrenia.stvideosdk.core.VideoRenderer;
import com.lorrenia.stvideosdk.core.exception.STVideoException;
import com.lorrenia.stvideosdk.core.decoder.DecoderEventListener;
import com.lorrenia.stvideosdk.core.model.CropRegion;
import com.lorrenia.stvideosdk.core.model.SentenceProvider;
import com.lorrenia.stvideosdk.core.model.TrackState;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class MediaSynthesizer {

    /**
     * Set by synthesize; every step callback checks it for null before reporting.
     */
    private ProgressListener progressListener;
    //进度基点，由不同步骤决定
    private int progressBase = 0;
    //每一步的转换超时时间
    private long timeoutSeconds = 10 * 60;

    private SynthesisParams params;

    public MediaSynthesizer(SynthesisParams params) {
        this.params = params;
    }

    /**
     * Blocks until the pipeline ends; the listener is kept for the step callbacks to use.
     */
    public SynthesisResult synthesize(ProgressListener progressListener) {
        this.progressListener = progressListener;
        return runSynthesis();
    }

    private SynthesisResult runSynthesis() {
        SynthesisResult result = new SynthesisResult();
        // hasAudio is true when either the accompaniment or the vocal file exists.
        if (params.hasAudio()) {
            synthesizeBgm(result);
            if (result.isFinished()) {
                // On success the BGM step leaves the mixed WAV path as the result value.
                File encodeFile = new File(result.getValue());
                //人声转码
                encodeVocal(encodeFile, result);
                if (result.isFinished()) {
                    // Read now because renderLyricVideo resets the result and clears its value.
                    String bgmPath = result.getValue();
                    //歌词渲染
                    if (params.needsCrop()) {
                        // On success rendering replaces the params' source video path with the
                        // lyric video, so the mix below uses the rendered file.
                        renderLyricVideo(result);
                    }
                    if (result.isFinished()) {
                        //音视频混流
                        mixAudioVideo(bgmPath, params.getSourceVideoPath(), result);
                    }
                }
            }
        } else if (params.isVocalOnly()) {
            encodeVocal(new File(params.getWorkDir(), "vocal.m4a"), result);
            if (result.isFinished()) {
                //音视频混流
                mixAudioVideo(result.getValue(), params.getSourceVideoPath(), result);
            }
        } else if (params.getVocalModel() != null && params.getVocalModel().getPath() != null) {
            // A vocal path that is not on disk falls back to copying the source video unchanged to
            // the output path.
            if (new File(params.getVocalModel().getPath()).exists()) {
                //音视频混流
                mixAudioVideo(params.getVocalModel().getPath(), params.getSourceVideoPath(), result);
            } else {
                AppLog.d("Audio File not exist, copy origin video file to output file.");
                // 复制源视频文件
                boolean copySuccess = FileUtils.copyFile(params.getSourceVideoPath(), params.getOutputPath());
                result.setFinished(copySuccess);
                if (copySuccess) {
                    result.setValue(params.getOutputPath());
                } else {
                    result.setException(new CaptureSynthesisException((102), "Copy video file without audio failed"));
                }
            }
        } else {
            result.setException(new CaptureSynthesisException((102), "Vocal and vocal.path must not be null"));
        }

        //删除中间文件
        deleteTempFiles();

        return result;
    }

    private void renderLyricVideo(SynthesisResult parentResult) {
        parentResult.reset();

        int width = params.getVideoWidth();
        int height = params.getVideoHeight();

        // Text size is 14 dp scaled by width over 576, e.g. width 1152 doubles it; three text
        // heights form the lyric band, taken as a fraction of video height.
        float lyricTextSize = ResourceUtils.dpToPx(14) * (width / 576.0f);
        float textSpace = lyricTextSize * 3;
        float lyricSpaceRatio = textSpace / height;

        TrackState trackState = new TrackState();
        trackState.setPath(params.getSourceVideoPath());
        trackState.setText(lyricFilePath(params.getSourceVideoPath()));
        trackState.setWidth(5 * 1024 * 1024);
        trackState.setIndex(width);
        trackState.setCount(height);

        // Left margin of 16 dp as a fraction of video width.
        float maxWidthRatio = ResourceUtils.dpToPx(16) / (float) (width);
        float scale = lyricScale(width, height);
        // Top of the lyric band as a fraction measured from the top, from lyricOffsetY.
        float drawerTop = lyricOffsetY(width, height, lyricSpaceRatio);

        CropRegion cropRegion = new CropRegion();
        cropRegion.setBounds(maxWidthRatio, drawerTop, scale, lyricSpaceRatio);
        cropRegion.setSize(width, height);
        trackState.setRegion(cropRegion);

        ArrayList sentenceList = new ArrayList<>();
        CaptureAudioModel accompanimentModel = params.getAccompanimentModel();
        // Without accompaniment the step ends unfinished with no exception, so runSynthesis stops
        // before muxing.
        if (accompanimentModel == null) {
            parentResult.setFinished(false);
            return;
        } else {
            long startTimeMs = accompanimentModel.getStartTime();
            long trimStartTimeMs = accompanimentModel.getTrimStartTime();

            // Fills sentenceList, which the renderer's lyric callback reads for every frame.
            MediaUtils.INSTANCE.loadLyricSentences(accompanimentModel, sentenceList);

            CountDownLatch downLatch = new CountDownLatch(1);

            VideoRenderer videoRenderer = new VideoRenderer(App.INSTANCE);

            try {
                // The renderer asks for sentences by frame timestamp; buildSentenceList shifts
                // that time by the trim and start offsets.
                videoRenderer.setLyricCallback(new SentenceProvider() {
                    @Override
                    public ArrayList getSentenceList(long timestamp) {
                        return buildSentenceList(0L, sentenceList, trimStartTimeMs, startTimeMs, lyricTextSize, timestamp);
                    }
                });

                videoRenderer.setProgressCallback(new DecoderEventListener() {
                    @Override
                    public void onStatus(int status) {
                        AppLog.e("onProgress------->>>" + status);
                    }

                    @Override
                    public void onFinished(boolean aborted) {
                        AppLog.e("onFinish------->>> " + aborted + "----->>path: " + trackState.getText());
                        parentResult.setFinished(true);
                        // Swaps the source video to the rendered lyric file so the later mix step
                        // reads it.
                        params.setSourceVideoPath(trackState.getText());
                        downLatch.countDown();
                    }

                    @Override
                    public void onError(STVideoException e) {
                        AppLog.e("onError------->>>" + e);
                        parentResult.setFinished(false);
                        downLatch.countDown();
                    }
                });
                videoRenderer.start(trackState);
            } catch (IOException e) {
                e.printStackTrace();
                downLatch.countDown();
            }

            try {
                // Waits with no timeout, unlike the BGM and mix steps.
                downLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private static ArrayList buildSentenceList(long index,
                                               ArrayList sentenceList,
                                               long trimStartTime,
                                               long startTime,
                                               float lyricTextSize,
                                               long timestamp) {

        // Divides by 1,000,000, e.g. 2,500,000,000 becomes 2500, then adds trim start and start
        // time before looking up lyric effects.
        long tempTimestamp = timestamp / 1000000;
        AppLog.info("getSentenceList------->>>frameIndex = " + index + ", timestamp = " + tempTimestamp);
        return MediaUtils.INSTANCE.getLyricEffects(
                sentenceList,
                tempTimestamp + trimStartTime + startTime,
                (int) lyricTextSize);
    }

    private void synthesizeBgm(SynthesisResult parentResult) {
        progressBase = 0;
        parentResult.reset();

        final CountDownLatch downLatch = new CountDownLatch(1);

        // BgmPlayer reports percent progress through onErrorCode and the mixed file path through
        // onErrorMessage.
        BgmPlayer player = new BgmPlayer();
        try {
            player.prepare(params);
            player.start(new SMErrorCallback() {
                @Override
                public void onErrorMessage(String error) {
                    //结束返回bgm路径
                    parentResult.setFinished(true);
                    parentResult.setValue(error);
                    downLatch.countDown();
                }

                @Override
                public void onErrorCode(int code) {
                    if (progressListener != null) {
                        // Maps 0–100 into 0–40, e.g. 50 reports 20.
                        progressListener.onProgress((int) (code * 0.4f + progressBase));
                    }
                }

                @Override
                public void onError(int code) {
                    parentResult.setException(new CaptureSynthesisException(100, "synthesisBGM : error code = " + code));
                    downLatch.countDown();
                }
            });

        } catch (SMAudioException e) {
            e.printStackTrace();
            player.cancel();
            // Releases the latch on a prepare or start failure and records the exception, so the
            // result stays unfinished.
            parentResult.setException(new CaptureSynthesisException(100, "synthesisBGM : " + e.getMessage()));
            downLatch.countDown();
        }

        boolean isTimedOut = false;
        try {
            // await returns false when timeoutSeconds, 600 s, pass without a countDown.
            isTimedOut = !downLatch.await(timeoutSeconds, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            parentResult.setException(new CaptureSynthesisException(100, "synthesisBGM await InterruptedException!"));
        }
        if (isTimedOut) {
            parentResult.setException(new CaptureSynthesisException(100, "synthesisBGM time out!"));
        }
    }

    private void encodeVocal(File audioFile, SynthesisResult parentResult) {
        progressBase = 40;
        parentResult.reset();

        // audioFile is the BGM WAV from the previous step or, in vocalOnly mode, vocal.m4a in the
        // work directory.
        if (!audioFile.exists()) {
            parentResult.setException(new CaptureSynthesisException(101, "encodeVocalFile::audio file not exists!"));
            return;
        }
        //mixer转码后新文件路径
        final File outFile = new File(params.getWorkDir(), "vocal.m4a");

        VersionAwareAudioController controller = new VersionAwareAudioController(audioFile.getAbsolutePath(), outFile.getAbsolutePath());

        controller.setCallback(new AudioConverter.ConverterCallback() {
            @Override
            public void onProgress(int progress) {
                if (progressListener != null) {
                    // Maps 0–100 into 40–90, e.g. 60 reports 70.
                    progressListener.onProgress((int) (progress * 0.5f + progressBase));
                }
            }

            @Override
            public void onFinish() {
                // The result value becomes the vocal.m4a path that the mix step reads.
                parentResult.setFinished(true);
                parentResult.setValue(outFile.getAbsolutePath());
            }

            @Override
            public void onError(String errorMessage) {
                parentResult.setException(new CaptureSynthesisException(101, errorMessage));
            }
        });

        controller.pause();
    }

    private void mixAudioVideo(String audioPath, String videoPath, SynthesisResult parentResult) {
        progressBase = 90;
        parentResult.reset();

        File audioFile = new File(audioPath);
        // Both inputs must exist before a muxer is created; a missing one records code 102 and
        // returns.
        if (!audioFile.exists()) {
            parentResult.setException(new CaptureSynthesisException(102, "mixAudioVideo::audio file not exists!"));
            return;
        }

        File videoFile = new File(videoPath);
        if (!videoFile.exists()) {
            parentResult.setException(new CaptureSynthesisException(102, "mixAudioVideo::video file not exists!"));
            return;
        }

        final CountDownLatch downLatch = new CountDownLatch(1);

        final File destFile = new File(params.getOutputPath());
        FFmpegMuxer muxer = new FFmpegMuxer(destFile.getAbsolutePath());
        muxer.setListener(new FFmpegMuxer.MergeListener() {
            @Override
            public void onProgress(int progress) {
                // Maps 0–100 into 90–100, e.g. 50 reports 95.
                if (progressListener != null) {
                    //上报后10%
                    progressListener.onProgress((int) (progress * 0.1f + progressBase));
                }
            }

            @Override
            public void onComplete(String message) {
                parentResult.setFinished(true);
                // The result value is whatever message the muxer passes on completion.
                parentResult.setValue(message);
                downLatch.countDown();
            }

            @Override
            public void onError(int code) {
                parentResult.setException(new CaptureSynthesisException(102, "mixAudioVideo::mix error : " + code));
                downLatch.countDown();
            }
        });

        muxer.mergeVideoAndAudio(videoPath, audioPath);

        boolean isTimedOut = false;
        try {
            isTimedOut = !downLatch.await(timeoutSeconds, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            parentResult.setException(new CaptureSynthesisException(102, "mixAudioVideo await InterruptedException!"));
        }
        if (isTimedOut) {
            parentResult.setException(new CaptureSynthesisException(102, "mixAudioVideo time out!"));
        }
    }

    /**
     * Deletes vocal.m4a and bgm_mixer.wav whether or not they exist; the output and any rendered
     * lyric video are kept.
     */
    private void deleteTempFiles() {
        File vocalFile = new File(params.getWorkDir(), "vocal.m4a");
        vocalFile.delete();
        File guideFile = new File(params.getWorkDir(), "bgm_mixer.wav");
        guideFile.delete();
    }

    private String lyricFilePath(String videoPath) {
        // Names the rendered file by a hash of the source path, so the same source always maps to
        // the same file name.
        File lyricFile = new File(params.getWorkDir(), "video_lyric_" + HashUtils.hash(videoPath));
        return lyricFile.getAbsolutePath();
    }

    private float lyricScale(float videoWidth, float videoHeight) {
        // Landscape videos get 0.77, square and portrait ones 0.80.
        float ratio = videoWidth / videoHeight;
        if (ratio > 1) {
            return 0.77f;
        } else {
            return 0.80f;
        }
    }

    /**
     * 算出文字底部位置距离视频底部的距离
     *
     * @param width   视频宽度
     * @param height  视频高度
     * @param spacing 文字高度和间距
     * @return 裁剪区域的起始纵坐标 percent，系数为文字间距的百分比
     */
    private float lyricOffsetY(float width, float height, float spacing) {
        // Because needsCrop demands height/width of at least 16/9, rendering reaches only the last
        // branch, e.g. ratio 0.5625 with spacing 0.1 gives 0.22 + 0.1 = 0.32 and returns 0.68.
        float scaleY = 0;
        float ratio = width / height;
        if (ratio > 1) {
            scaleY = 0 + spacing;
        } else if (ratio == 1) {

            scaleY = 0.32f + spacing;

        } else if (ratio < 1 && ratio >= 0.75) {
            scaleY = 0.24f + spacing;
        } else {
            scaleY = 0.22f + spacing;
        }

        return 1 - scaleY;
    }
}

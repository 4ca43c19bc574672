/*
 * Mutable holder of everything one synthesis run needs: work directory and file paths,
 * accompaniment, vocal and group audio models, duration, mode flags and video size. hasAudio and
 * needsCrop derive pipeline choices from these fields. MediaSynthesizer rewrites sourceVideoPath
 * after lyric rendering, so later steps read the changed path.
 */
package com.quasato.lorrenia.capturelib.synthesis;

import com.quasato.lorrenia.capturefacade.bean.CaptureAudioModel;
import com.quasato.lorrenia.capturefacade.bean.CaptureGroupModel;

import java.io.File;

public class SynthesisParams {

    private String workDir;
    private String sourceVideoPath;
    private String outputPath;
    private CaptureAudioModel accompanimentModel;
    private CaptureAudioModel vocalModel;
    /**
     * Read by MediaSynthesizer only when hasAudio is false.
     */
    private boolean vocalOnly;
    private boolean vocalEnabled;
    /**
     * Becomes BgmPlayer's durationMs, which must be greater than zero.
     */
    private long duration;
    private CaptureGroupModel captureGroup;

    //Render相关信息
    private boolean cropEnabled;
    //视频尺寸
    private int videoWidth;
    private int videoHeight;

    public String getWorkDir() {
        return workDir;
    }

    public void setWorkDir(String workDir) {
        this.workDir = workDir;
    }

    public String getSourceVideoPath() {
        return sourceVideoPath;
    }

    public void setSourceVideoPath(String sourceVideoPath) {
        this.sourceVideoPath = sourceVideoPath;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public boolean isVocalOnly() {
        return vocalOnly;
    }

    public void setVocalOnly(boolean vocalOnly) {
        this.vocalOnly = vocalOnly;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public CaptureAudioModel getAccompanimentModel() {
        return accompanimentModel;
    }

    public void setAccompanimentModel(CaptureAudioModel accompanimentModel) {
        this.accompanimentModel = accompanimentModel;
    }

    public CaptureAudioModel getVocalModel() {
        return vocalModel;
    }

    public void setVocalModel(CaptureAudioModel vocalModel) {
        this.vocalModel = vocalModel;
    }

    public CaptureGroupModel getCaptureGroup() {
        return captureGroup;
    }

    public void setCaptureGroup(CaptureGroupModel captureGroup) {
        this.captureGroup = captureGroup;
    }

    public boolean hasAudio() {
        // True if at least one of accompaniment or vocal has an existing file; unlike BgmPlayer's
        // check, the selected flag is not consulted.
        return !(isFileMissing(accompanimentModel) && isFileMissing(vocalModel));
    }

    private boolean isFileMissing(CaptureAudioModel model) {
        if (model == null || model.getPath() == null) {
            return true;
        }
        File file = new File(model.getPath());
        return !file.exists();
    }

    public boolean isVocalEnabled() {
        return vocalEnabled;
    }

    public void setVocalEnabled(boolean vocalEnabled) {
        this.vocalEnabled = vocalEnabled;
    }

    public boolean needsCrop() {
        // Requires cropping enabled and a portrait shape at least 16:9 tall, e.g. 1080x1920 gives
        // 1920/1080 equal to 16/9, so true; 1080x1350 gives 1.25, so false.
        return cropEnabled && (float) getVideoHeight() / getVideoWidth() >= (float) 16 / 9;
    }

    public void setCropEnabled(boolean cropEnabled) {
        this.cropEnabled = cropEnabled;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }
}

/*
 * Gathers what the blind-test service needs: the quality mode the user picked in the dialog, the
 * mode that has no blind-test effect, the result files for each mode, and the upload response. The
 * constructor also works out where the zip archive of the result files goes, using the directory
 * of the first result's wav file.
 */
package com.lorrenia.recorder.recorderlib.bean;

import java.io.File;
import java.util.List;

/**
 * 盲测service
 */
public class DistortionServiceParam {

    /**
     * 弹窗中的音质模式号
     */
    private int userOriginalMode;
    /**
     * 不存在盲测音效的模式号
     */
    private int notDistortionMode;
    /**
     * 多个模式对应文件信息
     */
    private List<DistortionResultInfo> resultList;

    /**
     * Stays null when the result list is null or empty.
     */
    private String zipFilePath;

    public DistortionUploadMediaResponse getUploadMediaResponse() {
        return uploadMediaResponse;
    }

    private DistortionUploadMediaResponse uploadMediaResponse;


    public int getUserOriginalMode() {
        return userOriginalMode;
    }

    public int getNotDistortionMode() {
        return notDistortionMode;
    }

    public List<DistortionResultInfo> getResultList() {
        return resultList;
    }


    public String getZipFilePath() {
        return zipFilePath;
    }

    public DistortionServiceParam(int userOriginalMode, int distortionMode, List<DistortionResultInfo> resultList,
                                  DistortionUploadMediaResponse uploadMediaResponse) {
        this.userOriginalMode = userOriginalMode;
        // The distortionMode argument is stored unchanged as notDistortionMode.
        this.notDistortionMode = distortionMode;
        this.resultList = resultList;
        this.uploadMediaResponse = uploadMediaResponse;
        // Only the first entry's wav path is used. For example, "/x/rec/Mode1_48000_1.wav" gives
        // the directory "/x/rec" and the zip "/x/rec/rec.zip", placed inside that same directory.
        if(null != resultList && resultList.size() > 0 ){
            String wavFilePath = resultList.get(0).getWavFilePath();
            File wavFile = new File(wavFilePath);
            File wavDir = wavFile.getParentFile();
            File parentFile = new File(wavDir, wavDir.getName() + ".zip");
            zipFilePath = parentFile.getAbsolutePath();
        }
    }

    @Override
    public String toString() {
        return "DistortionServiceParam{" +
                "userOriginalMode=" + userOriginalMode +
                ", notDistortionMode=" + notDistortionMode +
                ", resultList=" + resultList +
                ", zipFilePath=" + zipFilePath +
                ", uploadMediaResponse=" + uploadMediaResponse +
                '}';
    }
}

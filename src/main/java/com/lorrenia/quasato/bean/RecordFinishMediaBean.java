/*
 * Serializable holder for three file paths: the new accompaniment audio, the user's voice audio
 * and the combined video. Each path is a plain string with a getter and setter. As a Serializable,
 * it can be put into an Intent extra or a Bundle whole.
 */
package com.lorrenia.quasato.bean;

import java.io.Serializable;

/**
 * 合成后需要返回的文件地址bean
 */

public class RecordFinishMediaBean implements Serializable {

    //合成原发伴奏的音频文件地址
    private String newAccompanimentPath;

    //用户演唱音频
    private String userVoicePath;

    //合成后的视频文件地址
    private String userVideoPath;


    public String getNewAccompanimentPath() {
        return newAccompanimentPath;
    }

    public void setNewAccompanimentPath(String newAccompanimentPath) {
        this.newAccompanimentPath = newAccompanimentPath;
    }

    public String getUserVideoPath() {
        return userVideoPath;
    }

    public void setUserVideoPath(String userVideoPath) {
        this.userVideoPath = userVideoPath;
    }

    public String getUserVoicePath() {
        return userVoicePath;
    }

    public void setUserVoicePath(String userVoicePath) {
        this.userVoicePath = userVoicePath;
    }

    @Override
    public String toString() {
        // Prints the three paths single-quoted in the order accompaniment, voice, video; a path
        // never set prints as 'null'.
        return "RecordFinishMediaBean{" +
                "newAccompanimentPath='" + newAccompanimentPath + '\'' +
                ", userVoicePath='" + userVoicePath + '\'' +
                ", userVideoPath='" + userVideoPath + '\'' +
                '}';
    }
}

/*
 * Wraps one public is_public flag, set through the only constructor.
 */
package com.lorrenia.quasato.bean;

/**
 * 更新录音隐私模型
 */

public class RecordingIsPublic {
    public boolean is_public;

    public RecordingIsPublic(boolean is_public) {
        this.is_public = is_public;
        
    }
}

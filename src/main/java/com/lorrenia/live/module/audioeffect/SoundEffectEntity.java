/*
 * Holds one sound effect: id, display name, icon resource, local file path, and a use count that
 * orders the list.
 */
package com.lorrenia.live.module.audioeffect;

import java.io.Serializable;

/**
 * 音效实体.
 */

public class SoundEffectEntity implements Serializable {
    /**
     * 索引.
     */
    public int id;
    /**
     * 名称.
     */
    public String name;
    /**
     * 图标资源.
     */
    public int resId;
    // 本地存储的路径
    public String soundPath;
    //  本地存储的次数
    public int sort = 0;

    /**
     * sort is not a parameter; it stays 0 until it is loaded from preferences.
     */
    public SoundEffectEntity(int id, String name, int resId, String soundPath) {
        this.id = id;
        this.name = name;
        this.resId = resId;
        this.soundPath = soundPath;
    }

}

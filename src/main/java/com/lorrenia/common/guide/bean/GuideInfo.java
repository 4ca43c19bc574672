package com.lorrenia.common.guide.bean;

/**
 * This is GuideInfo model, include guideId and level
 */
public class GuideInfo {

    /**
     * guideId
     */
    public int gid;

    /**
     * level
     */
    public int level = 10000;

    public GuideInfo() {

    }

    public GuideInfo(int gid, int level) {
        this.gid = gid;
        this.level = level;
    }

}

/*
 * Gives each gift kind, danmu style and special item an integer code, held in value. GiftResource
 * compares raw gift type ints against GIFT_FULL_SVGA.value and GIFT_FULL_SCREEN.value to choose
 * how it checks a resource.
 */
package com.lorrenia.live.module.gift;

public enum GiftType {

    /**
     * 普通礼物
     */
    GIFT_NORMAL(1),
    /**
     * 全屏礼物
     */
    GIFT_FULL_SCREEN(2),
    /**
     * 全屏svg礼物
     */
    GIFT_FULL_SVGA(3),
    /**
     * 普通弹幕
     */
    DANMU_NORMAL(5),
    /**
     * vip弹幕
     */
    DANMU_VIP(6),
    /**
     * 骏马嘉年华
     */
    HORSE(1001),
    /**
     * 室内荣誉
     */
    HONOUR(1002),
    KTV_ROOM_EXP_CARD(1004),
    KTV_ROOM_FAMILY_PRIVILEGE(1006),
    /**
     * 点赞
     */
    THUMBS_UP(3000),
    /**
     * 幸运币
     */
    LUCKY_COINS(3001),
    /**
     * 碎片
     */
    DEBRIS(4001),
    ;
    public int value;

    private GiftType(int value) {
        this.value = value;
    }
}

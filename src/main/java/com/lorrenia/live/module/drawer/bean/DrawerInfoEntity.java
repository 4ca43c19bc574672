/*
 * Gson-mapped description of one drawer entry (name, image, category, visibility and seat rules,
 * link, display style, icon and red-dot flag), along with the integer and string codes those
 * fields are compared against. The @SerializedName keys bind each JSON key to its Java field.
 * resId and isDynamic carry no key and are set through their setters. isShowInHalfScreen is the
 * only derived value; every other member is a plain getter or setter.
 */
package com.lorrenia.live.module.drawer.bean;

import com.google.gson.annotations.SerializedName;

public class DrawerInfoEntity {
    /**
     * Item type codes are not contiguous: 9, 11 and 13 through 22 have no constant here, so the
     * next type code is not simply one past the last.
     */
    public static final int ITEM_TYPE_SOUND_EFFECT = 0;//音效
    public static final int ITEM_TYPE_BACKGROUND_MUSIC = 1;//背景音乐
    public static final int ITEM_TYPE_ROOM_INFO = 2;//房间信息
    public static final int ITEM_TYPE_ROOM_REPORT = 3;//房间举报
    public static final int ITEM_TYPE_URL = 4;//url
    public static final int ITEM_TYPE_STORE = 5;//store
    public static final int ITEM_TYPE_NOBLE = 6;//贵族
    public static final int ITEM_TYPE_AUDIO_RESET = 7;//音频调节
    public static final int ITEM_TYPE_GIFT_CHALLENGE = 8;//礼物挑战
    public static final int ITEM_TYPE_MULTI_VOICE_SING = 10;
    public static final int ITEM_TYPE_TURNTABLE = 12;//转盘
    public static final int ITEM_TYPE_KTV_NEW_USER_GUIDE = 23;//ktv 新手指引引导

    public static final int SHOW_TYPE_ALL = 0;//都显示
    public static final int SHOW_TYPE_KTV = 1;
    public static final int SHOW_TYPE_CHAT = 2;

    public static final int LOCATION_ALL = 0;//全部显示
    public static final int LOCATION_NORMAL_SEAT = 1;//普通座位
    public static final int LOCATION_HOST_SEAT = 2;//房主座位
    public static final int LOCATION_ANY_SEAT = 3;//任意座位

    /**
     * URL type codes are Strings, unlike the int codes around them, so they must be compared with
     * equals rather than ==.
     */
    public static final String ITEM_TYPE_URL_TYPE_LIVE = "1";
    public static final String ITEM_TYPE_URL_TYPE_KTV = "2";//是ktv

    /**
     * Show style codes; only SHOW_STYLE_HALF_SCREEN is tested, in isShowInHalfScreen.
     */
    public static final int SHOW_STYLE_FULL_SCREEN = 0;
    public static final int SHOW_STYLE_HALF_SCREEN = 1;


    private int resId;//资源文件id
    private boolean isDynamic = false;//是否是动态按钮

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public boolean isDynamic() {
        return isDynamic;
    }

    public void setDynamic(boolean dynamic) {
        isDynamic = dynamic;
    }

    @SerializedName("name")
    private String name;
    @SerializedName("image")
    private String image;
    @SerializedName("category")
    private int category;
    @SerializedName("show")
    private int show;
    @SerializedName("location")
    private int location;
    @SerializedName("url")
    private String url;
    @SerializedName("show_style")
    private int showStyle;
    @SerializedName("icon_id")
    private int iconId;
    @SerializedName("is_red")
    private boolean showRedDot;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getShow() {
        return show;
    }

    public void setShow(int show) {
        this.show = show;
    }

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getShowStyle() {
        return showStyle;
    }

    public void setShowStyle(int showStyle) {
        this.showStyle = showStyle;
    }

    /**
     * True only when showStyle is 1. Any other value yields false and is treated as full screen.
     * That includes 0, the int default when show_style is absent from the JSON, and any unknown
     * code.
     */
    public boolean isShowInHalfScreen() {
        return showStyle == SHOW_STYLE_HALF_SCREEN;
    }

    public boolean isShowRedDot() {
        return showRedDot;
    }

    public void setShowRedDot(boolean showRedDot) {
        this.showRedDot = showRedDot;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }
}

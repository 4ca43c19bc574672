/*
 * Turns the server's PK menu styling into values the UI can use. For each of three menu entries it
 * gives a start and end color int and a full icon URL built from one shared base URL. Each entry
 * is an optional PkMenuBg. The color getters fall back to fixed default pairs, and the icon
 * getters fall back to an empty string, when the entry or its needed field is missing. Both
 * classes here are Parcelable and read their fields in the same order they write them.
 */
package com.lorrenia.quasato.live.model;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * 3种菜单背景色
 */
public class LivePkMenuBg implements Parcelable {
    @SerializedName("base_url")
    private String baseUrl;

    @SerializedName("pk_friend")
    private PkMenuBg pkFriendBg;

    /**
     * The JSON key "pk_stranger" fills the entry that getPkAllBgColors and getPkAllMenuIcon read.
     */
    @SerializedName("pk_stranger")
    private PkMenuBg pkAllBg;

    @SerializedName("pk_random")
    private PkMenuBg pkRandomBg;

    public LivePkMenuBg() {
    }

    /**
     * Returns {start, end}. If the entry is missing or either color is empty, both colors fall
     * back to the defaults, so a single server color is never used alone. Color.parseColor throws
     * IllegalArgumentException for a string it cannot parse, and that is not caught here.
     */
    public int[] getPkAllBgColors() {
        if (pkAllBg == null || TextUtils.isEmpty(pkAllBg.startColor) || TextUtils.isEmpty(pkAllBg.endColor)) {
            //默认颜色
            return new int[]{Color.parseColor("#E5FF4572"), Color.parseColor("#FFFFD1AD")};
        }
        return new int[]{Color.parseColor(pkAllBg.startColor), Color.parseColor(pkAllBg.endColor)};
    }

    /**
     * Same rule as getPkAllBgColors, applied to the friend entry with its own default pair.
     */
    public int[] getPkFriendBgColors() {
        if (pkFriendBg == null || TextUtils.isEmpty(pkFriendBg.startColor) || TextUtils.isEmpty(pkFriendBg.endColor)) {
            //默认颜色
            return new int[]{Color.parseColor("#FF78C9FF"), Color.parseColor("#FFB9B4FF")};
        }
        return new int[]{Color.parseColor(pkFriendBg.startColor), Color.parseColor(pkFriendBg.endColor)};
    }

    /**
     * Same rule again for the random entry and its default pair.
     */
    public int[] getPkRandomBgColors() {
        if (pkRandomBg == null || TextUtils.isEmpty(pkRandomBg.startColor) || TextUtils.isEmpty(pkRandomBg.endColor)) {
            //默认颜色
            return new int[]{Color.parseColor("#FF7259"), Color.parseColor("#FFEAA4")};
        }
        return new int[]{Color.parseColor(pkRandomBg.startColor), Color.parseColor(pkRandomBg.endColor)};
    }

    /**
     * Joins baseUrl and the icon name with nothing in between, e.g. "a/" and "b.png" give
     * "a/b.png"; returns "" when the entry or its icon is missing.
     */
    public String getPkAllMenuIcon() {
        if (pkAllBg != null && !TextUtils.isEmpty(pkAllBg.menuIcon))
            return baseUrl + pkAllBg.menuIcon;
        return "";

    }

    public String getPkFriendMenuIcon() {
        if (pkFriendBg != null && !TextUtils.isEmpty(pkFriendBg.menuIcon))
            return baseUrl + pkFriendBg.menuIcon;
        return "";
    }

    public String getPkRandomMenuIcon() {
        if (pkRandomBg != null && !TextUtils.isEmpty(pkRandomBg.menuIcon))
            return baseUrl + pkRandomBg.menuIcon;
        return "";
    }

    /**
     * One menu entry: an icon name relative to baseUrl and two color strings in the form
     * Color.parseColor accepts.
     */
    static class PkMenuBg implements Parcelable {
        @SerializedName("menu_icon")
        private String menuIcon;

        @SerializedName("start_color")
        private String startColor;

        @SerializedName("end_color")
        private String endColor;

        /**
         * Field order must match writeToParcel below: icon, start color, end color.
         */
        PkMenuBg(Parcel parcel) {
            menuIcon = parcel.readString();
            startColor = parcel.readString();
            endColor = parcel.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(menuIcon);
            dest.writeString(startColor);
            dest.writeString(endColor);
        }

        public static final Creator<PkMenuBg> CREATOR = new Creator<PkMenuBg>() {
            @Override
            public PkMenuBg createFromParcel(Parcel source) {
                return new PkMenuBg(source);
            }

            @Override
            public PkMenuBg[] newArray(int size) {
                return new PkMenuBg[size];
            }
        };
    }

    /**
     * Reads baseUrl and then the all, friend and random entries, matching writeToParcel; an entry
     * written as null comes back null, and the getters handle that.
     */
    private LivePkMenuBg(Parcel in) {
        baseUrl = in.readString();
        pkAllBg = in.readParcelable(PkMenuBg.class.getClassLoader());
        pkFriendBg = in.readParcelable(PkMenuBg.class.getClassLoader());
        pkRandomBg = in.readParcelable(PkMenuBg.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(baseUrl);
        dest.writeParcelable(pkAllBg, flags);
        dest.writeParcelable(pkFriendBg, flags);
        dest.writeParcelable(pkRandomBg, flags);
    }

    /**
     * The Android framework uses this to rebuild LivePkMenuBg objects and arrays from a Parcel.
     */
    public static final Creator<LivePkMenuBg> CREATOR = new Creator<LivePkMenuBg>() {
        @Override
        public LivePkMenuBg createFromParcel(Parcel source) {
            return new LivePkMenuBg(source);
        }

        @Override
        public LivePkMenuBg[] newArray(int size) {
            return new LivePkMenuBg[size];
        }
    };
}

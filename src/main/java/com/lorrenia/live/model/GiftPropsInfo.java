/*
 * Describes one prop as Gson reads it from JSON, including where its animation bag is downloaded
 * from and where it sits on disk. getLocalFilePath joins the GiftResourceCache folder with the
 * last path segment of full_bag. The nested PropsFormat holds numeric value settings and the play
 * type. clone copies the outer object and then replaces its format with a separate copy, so the
 * copy and the original don't share a PropsFormat.
 */
package com.lorrenia.live.model;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.live.module.gift.resource.GiftResourceCache;

public class GiftPropsInfo implements Cloneable {

    /**
     * Gson reads either the value name or the alternate key into this field, and writes only the
     * value name. The same rule holds for props_type, full_icon and full_bag.
     */
    @SerializedName(value = "props_id", alternate = "id")
    private int props_id;
    private String props_name;
    private String props_bag;
    @SerializedName(value = "props_type", alternate = "type")
    private int props_type;
    @SerializedName(value = "full_icon", alternate = "icon_url")
    private String full_icon;
    @SerializedName(value = "full_bag", alternate = "svga_url")
    private String full_bag;
    private PropsFormat props_value_format;


    private String localFilePath;


    /**
     * Built on each call from the cache singleton's folder path plus the bag name. The two are
     * joined directly with no separator, and the localFilePath field is not read.
     */
    public String getLocalFilePath() {
        return GiftResourceCache.getInstance().getFolderPath() + getBagName();
    }

    public String getDownloadUrl() {
        return full_bag;
    }

    public String getIconUrl() {
        return full_icon;
    }

    /**
     * Takes the text after the last slash. For example "a/b/gift.svga" has its last slash at 3, so
     * pos is 4 and the result is "gift.svga". "a/b/" gives pos 4, which equals the length, so the
     * result is "error". A string with no slash gives pos 0 and is returned whole, unless it is
     * empty.
     */
    private String getBagName() {
        int pos = full_bag.lastIndexOf("/") + 1;
        if (pos >= full_bag.length()) {
            return "error";
        }
        return full_bag.substring(pos);
    }

    public int getProps_id() {
        return props_id;
    }

    public void setProps_id(int props_id) {
        this.props_id = props_id;
    }

    public String getProps_name() {
        return props_name;
    }

    public void setProps_name(String props_name) {
        this.props_name = props_name;
    }

    public String getProps_bag() {
        return props_bag;
    }

    public void setProps_bag(String props_bag) {
        this.props_bag = props_bag;
    }

    public int getProps_type() {
        return props_type;
    }

    public void setProps_type(int props_type) {
        this.props_type = props_type;
    }

    public String getFull_icon() {
        return full_icon;
    }

    public void setFull_icon(String full_icon) {
        this.full_icon = full_icon;
    }

    public String getFull_bag() {
        return full_bag;
    }

    public void setFull_bag(String full_bag) {
        this.full_bag = full_bag;
    }

    public PropsFormat getProps_value_format() {
        return props_value_format;
    }

    public void setProps_value_format(PropsFormat props_value_format) {
        this.props_value_format = props_value_format;
    }

    /**
     * super.clone makes a shallow copy, then the format is cloned separately. Any exception,
     * including one from a null format, is printed and caught. In that case the shallow copy
     * already assigned is still returned, or null if super.clone itself failed.
     */
    @Override
    public Object clone() {
        GiftPropsInfo statProps = null;
        try {
            statProps = (GiftPropsInfo) super.clone();
            if (statProps != null) {
                statProps.setProps_value_format((PropsFormat) statProps.getProps_value_format().clone());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return statProps;
    }

    @Override
    public String toString() {
        return "GiftPropsInfo{" +
                "props_id=" + props_id +
                ", props_name='" + props_name + '\'' +
                ", props_bag='" + props_bag + '\'' +
                ", props_type=" + props_type +
                ", full_icon='" + full_icon + '\'' +
                ", full_bag='" + full_bag + '\'' +
                ", props_value_format=" + props_value_format +
                '}';
    }

    /**
     * Value settings for a prop. play_type selects between the two PLAY_TYPE constants, and a
     * field missing from the JSON stays 0, which is PLAY_TYPE_NORMAL.
     */
    public static class PropsFormat implements Cloneable {

        public static final int PLAY_TYPE_NORMAL = 0;
        public static final int PLAY_TYPE_FULL_SCREEN = 1;


        private int value_id;

        private int value_time;

        private int value_exp;

        private int play_type; // 1. PLAY_TYPE_FULL_SCREEN 全屏礼物 ,0 普通礼物 (默认)

        public int getValue_id() {
            return value_id;
        }

        public void setValue_id(int value_id) {
            this.value_id = value_id;
        }

        public int getValue_time() {
            return value_time;
        }

        public void setValue_time(int value_time) {
            this.value_time = value_time;
        }

        public int getValue_exp() {
            return value_exp;
        }

        public void setValue_exp(int value_exp) {
            this.value_exp = value_exp;
        }

        public int getPlay_type() {
            return play_type;
        }

        public void setPlay_type(int play_type) {
            this.play_type = play_type;
        }

        /**
         * This is a plain field-by-field copy, and every field is a primitive int. On failure the
         * exception is printed and null is returned.
         */
        @Override
        public Object clone() {
            PropsFormat statValueFormat = null;
            try {
                statValueFormat = (PropsFormat) super.clone();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return statValueFormat;
        }

        @Override
        public String toString() {
            return "PropsFormat{" +
                    "value_id=" + value_id +
                    ", value_time=" + value_time +
                    ", value_exp" + value_exp +
                    ", play_type" + play_type +
                    '}';
        }
    }


}

package com.lorrenia.live.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class PendantInfoModel {
    @SerializedName("id")
    public String id;
    @SerializedName("jump_target_type")
    public String jump_target_type;// 跳转类型，见 JumpType
    @SerializedName("jump_target")
    public String jump_target;// 跳转地址
    @SerializedName("image_url")
    public String image_url;// 图片
    @SerializedName("image_type")
    public String image_type;// 图片类型：静态/动态
    @SerializedName("extra")
    public PendantExtraModel extra;

    /**
     * 跳转类型
     */
    public interface JumpType {
        String HTML = "h5";

        String SHOP = "shop"; //商城

        String DEEPLINK = "other"; // deeplink

    }

    /**
     * 图片类型
     */
    public interface Type {
        String STATIC_STATE = "staticState"; // 静态

        String DYNAMIC_STATE = "dynamicState"; // 动态

        String LOTTIE_STATE = "lottieState"; // 动态 lottie 动画
    }

    /**
     * 挂件类型
     */
    public interface Category {
        String FAMILY = "family";

        String KTV_ROOM = "ktv_room";

        String LIVE = "live";

        String RECORDING_PLAY = "recording_play";

        String STAND_VIDEO = "stand_video";

    }

    /**
     * TextUtils.equals is null-safe, so a missing image_type simply matches no type.
     */
    public boolean isStaticStateType() {
        return TextUtils.equals(image_type, Type.STATIC_STATE);
    }

    public boolean isLottieStateType() {
        return TextUtils.equals(image_type, Type.LOTTIE_STATE);
    }

    /**
     * 获取资源名称
     *
     * @return 返回资源名称
     */
    public String getResourceFileName() {
        // Strips folder and extension, e.g. "x/y/anim.zip" gives "anim". Without both a slash and
        // a dot after the last slash the whole URL is returned.
        if (TextUtils.isEmpty(image_url)) {
            return "";
        } else {
            if (image_url.contains("/") && image_url.lastIndexOf(".") > image_url.lastIndexOf("/")) {
                return image_url.substring(image_url.lastIndexOf("/") + 1, image_url.lastIndexOf("."));
            }
            return image_url;
        }
    }

    /**
     * 获取资源名称
     *
     * @return 返回资源名称
     */
    public String getZipFileName() {
        // Keeps the extension, e.g. "x/y/anim.zip" gives "anim.zip"; empty when the URL has no
        // slash.
        if (TextUtils.isEmpty(image_url) || !image_url.contains("/")) {
            return "";
        } else {
            return image_url.substring(image_url.lastIndexOf("/") + 1);
        }
    }
}

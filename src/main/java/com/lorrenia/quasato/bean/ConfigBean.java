/*
 * Gson-mapped configuration response in which each field takes the JSON key in its @SerializedName
 * or, when there is none, its own field name. Nested static classes model sub-objects such as the
 * upgrade, launch image, splash ad, verification, KTV and prefix list data, and three of them
 * offer static build methods for assembling values in code. A few accessors add rules on top: null
 * text becomes empty, and the verification and launch media checks fold their conditions into one
 * boolean.
 */
package com.lorrenia.quasato.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.framework.network.model.BaseResponseBean;
import com.lorrenia.quasato.general.view.taillight.TailLightSettings;
import com.lorrenia.quasato.locker.domain.model.LockConfig;

import java.util.List;

public class ConfigBean extends BaseResponseBean {


    @SerializedName("audio_effect_list")
    public List<String> audioEffectList;
    @SerializedName("eq_effect_list")
    public List<String> eqEffectList;
    @SerializedName("default_effect")
    public String defaultEffect;
    @SerializedName("default_eq_effect")
    public String defaultEQEffect;
    public UpgradeBean upgrade;
    @SerializedName("enableMultipartUpload")
    public boolean enableMultipartUpload;
    @SerializedName("im_token")
    public String imToken;
    @SerializedName("set_language")
    public boolean setContentLanguage;
    @SerializedName("server_sms")
    public boolean serverSms;
    @SerializedName("launchImg")
    public LaunchImgBean launchImg;
    @SerializedName("line_support")
    public boolean isSupportLineLogin;
    @SerializedName("enableChat")
    public boolean enableChat;

    @SerializedName("show_skip_login")
    public boolean showSkipLogin;

    @SerializedName("splash_ad")
    public SplashAd splashAd;

    @SerializedName("verification_apply")
    public VerifyConfigBean verifyConfigBean;
    @SerializedName("share_through_chat")
    public boolean shareToChat;
    @SerializedName("phone_input_notice")
    public String phoneInputNotice;
    @SerializedName("account_kit_phone_message")
    public String accountKitPhoneMessage;
    @SerializedName("show_all_ways")
    public boolean showAllWays;
    @SerializedName("login_full_screen")
    public boolean showLoginPage;

    @SerializedName("lockscreen")
    public LockConfig lockConfig;

    @SerializedName("tail_light_common")
    public TailLightSettings nativeTailLightConfig;

    @SerializedName("family_task")
    public FamilyTaskConfig familyTask;

    @SerializedName("ktv")
    public KtvConfigBean ktvConfigBean;

    @SerializedName("prefix_list")
    public PrefixListConfigBean prefixListConfigBean;

    @SerializedName("tab_status")
    public int tabStatus;

    /**
     * Starts at -1 and stays there when the JSON lacks logLevel, because Gson only overwrites keys
     * it finds; a sent 0 is kept as 0.
     */
    @SerializedName("logLevel")
    public int logLevel = -1;

    @SerializedName("popular_show_log_duration")
    public long popularShowLogDuration;


    /**
     * Returns the empty string for a null or missing value, so callers can use the result without
     * a null check.
     */
    public String getAccountKitPhoneMessage() {
        return accountKitPhoneMessage == null ? "" : accountKitPhoneMessage;
    }

    /**
     * Same null-to-empty rule as getAccountKitPhoneMessage.
     */
    public String getPhoneInputNotice() {
        return phoneInputNotice == null ? "" : phoneInputNotice;
    }


    public class FamilyTaskConfig {
        @SerializedName("listen_cover_duration")
        public int listenCoverDuration;
    }

    public static class SplashAd {
        @SerializedName("interval")
        public int interval;
        public int[] pos;
    }

    public static class KtvConfigBean {
        @SerializedName("party")
        public boolean party = false;
        @SerializedName("room_mode")
        public boolean roomMode = false;
        @SerializedName("bgm_limit")
        public boolean bgmLimit = false;

        /**
         * Builds a bean in code with all three flags given explicitly; in a Gson-built bean, any
         * flag whose key is absent keeps false.
         */
        public static KtvConfigBean build(boolean partyFlag, boolean roomModeFlag, boolean bgmLimitFlag) {
            KtvConfigBean bean = new KtvConfigBean();
            bean.party = partyFlag;
            bean.roomMode = roomModeFlag;
            bean.bgmLimit = bgmLimitFlag;
            return bean;
        }
    }

    public static class PrefixListConfigBean {
        @SerializedName("profile")
        public String profile;

        /**
         * Wraps a single profile string in a new bean, outside deserialization.
         */
        public static PrefixListConfigBean build(String profile) {
            PrefixListConfigBean bean = new PrefixListConfigBean();
            bean.profile = profile;
            return bean;
        }
    }

    public static class VerifyConfigBean {
        @SerializedName("verifySingerFlag")
        public boolean verifySingerFlag = false;
        @SerializedName("applyVerifyUrl")
        public String applyVerifyUrl;


        /**
         * True only when the flag is set and applyVerifyUrl is non-null and non-empty. For
         * example, flag true with url "" gives false, so callers never get true without a link.
         */
        public boolean isVerifySingerFlag() {
            return verifySingerFlag && !TextUtils.isEmpty(applyVerifyUrl);
        }

        /**
         * Builds the bean in code; isVerifySingerFlag still checks the url, so passing true with a
         * null url reads as false.
         */
        public static VerifyConfigBean build(boolean flag, String url) {
            VerifyConfigBean bean = new VerifyConfigBean();
            bean.verifySingerFlag = flag;
            bean.applyVerifyUrl = url;
            return bean;
        }
    }

    public static class LaunchImgBean {
        @SerializedName("mediaType")
        public int mediaType;
        @SerializedName("showTime")
        public int showTime;
        @SerializedName("mediaUrl")
        public String mediaUrl;
        public String module;
        public String action;

        /**
         * True when mediaUrl is non-null and non-empty; mediaType and showTime are not consulted.
         */
        public boolean hasMedia() {
            return !TextUtils.isEmpty(mediaUrl);
        }

    }

    /**
     * Every field maps by its own name, so the JSON key "force" fills force.
     */
    public static class UpgradeBean {
        public String link;
        public String version;
        public String title;
        public String content;
        public boolean force;
    }

    /**
     * Four int values read from the keys noble, vip, identity and user_level; user_level keeps the
     * snake_case key as its field name.
     */
    public static class TailLightWeightBean {
        @SerializedName("noble")
        public int noble;
        @SerializedName("vip")
        public int vip;
        @SerializedName("identity")
        public int identity;
        @SerializedName("user_level")
        public int user_level;
    }
}

/*
 * Gson model of a level response. LevelData holds the user, two lists of privilege or upgrade
 * entries and today's experience items. All level and experience values arrive as strings, so
 * callers must parse them before doing any arithmetic. Nested types are matched to JSON by their
 * SerializedName keys, which often differ from the field names.
 */
package com.lorrenia.livelib.bean;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.live.model.response.BaseResponse;
import com.lorrenia.quasato.user.model.UserModel;

import java.util.List;

public class LiveLevelBean extends BaseResponse {

    @SerializedName("data")
    public LevelData data;

    public static class LevelUpgrade {
        /**
         * The privileges key fills the field named levels.
         */
        @SerializedName("privileges")
        public List<Level> levels;

        @SerializedName("icon")
        public String icon;

        @SerializedName("title")
        public String title;
    }

    public static class LevelPrivileges {
        @SerializedName("limittoday")
        public String limittoday;

        /**
         * The behaviours key fills content.
         */
        @SerializedName("behaviours")
        public String content;

        @SerializedName("expearned")
        public String expearned;
    }

    public static class Level {
        @SerializedName("icon")
        public String icon;
        @SerializedName("name")
        public String name;
        @SerializedName("level")
        public String level;
    }

    /**
     * Progress is kept as the string pair cur_exp and tar_exp, for example "40" of "100".
     */
    public static class UserLevel {
        @SerializedName("stage_name")
        public String stage_name;
        @SerializedName("name")
        public String name;
        @SerializedName("profile_image")
        public String profile_image;
        @SerializedName("broadcaster_level")
        public String broadcaster_level;
        @SerializedName("cur_exp")
        public String cur_exp;
        @SerializedName("tar_exp")
        public String tar_exp;
        @SerializedName("id")
        public String id;
        @SerializedName("starter_task_status")
        public String starter_task_status;
    }

    public static class TodayLevel {

        @SerializedName("content")
        public String content;

        /**
         * curexp and totalexp are strings, so a progress ratio needs both to be parsed as numbers
         * first.
         */
        @SerializedName("curexp")
        public String curexp;

        @SerializedName("totalexp")
        public String totalexp;

    }

    public static class LevelData {
        @SerializedName("user")
        public UserModel user;
        /**
         * The level_upgrade key fills privileges with LevelPrivileges items, and level_privileges
         * fills upgrades with LevelUpgrade items. When changing these, match by the key, not by
         * the field name.
         */
        @SerializedName("level_upgrade")
        public List<LevelPrivileges> privileges;
        @SerializedName("level_privileges")
        public List<LevelUpgrade> upgrades;

        @SerializedName("today_level")
        public List<TodayLevel> todayLevels;
    }
}

/*
 * Gson model of a level-task response: data holds the user and a task list. Each task keeps its
 * completion flag and its cur and total progress as strings.
 */
package com.lorrenia.livelib.bean;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.live.model.response.BaseResponse;
import com.lorrenia.quasato.user.model.UserModel;

import java.util.List;

public class LiveLevelTaskBean extends BaseResponse{

    @SerializedName("data")
    public LevelData data;

    /**
     * cur and total are strings; a caller showing progress such as 3 of 5 must parse both.
     */
    public static class LevelTask {
        @SerializedName("complete")
        public String complete;
        @SerializedName("icon")
        public String icon;
        @SerializedName("title")
        public String title;
        @SerializedName("content")
        public String content;
        @SerializedName("cur")
        public String cur;
        @SerializedName("total")
        public String total;
    }

    /**
     * This has the same keys as LiveLevelBean.UserLevel but is a separate type, so a change to one
     * does not reach the other.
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

    public static class LevelData {
        @SerializedName("user")
        public UserModel user;

        /**
         * The task_list key fills levelTasks, which stays null when the key is absent.
         */
        @SerializedName("task_list")
        public List<LevelTask> levelTasks;
    }
}

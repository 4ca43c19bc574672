/*
 * Gson-mapped response that groups a recording, its song, a reward and the user, plus a self
 * upload url. The recording and the reward each arrive inside a wrapper object that pairs the
 * payload with a container_type string, so reaching the recording id means going through
 * recordWrapBean.recording. Any wrapper or payload is null when its key is missing.
 */
package com.lorrenia.quasato.bean;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.quasato.user.model.UserModel;

public class CreateARecordingBean {

    @SerializedName("record")
    public RecordWrapBean recordWrapBean;
    @SerializedName("song")
    public SongBean song;
    @SerializedName("reward")
    public RewardWrapBean rewardWrapBean;
    @SerializedName("user")
    public UserModel user;

    @SerializedName("self_upload_url")
    public String selfUploadUrl;

    /**
     * Song details as sent; times and prices are plain ints, with no unit conversion here.
     */
    public static class SongBean {
        @SerializedName("id")
        public String id;
        @SerializedName("title")
        public String title;
        @SerializedName("artist")
        public String artist;
        @SerializedName("lyric_url")
        public String lyricUrl;
        @SerializedName("total_time")
        public int totalTime;
        @SerializedName("cover_image")
        public String coverImage;
        @SerializedName("is_vip")
        public boolean isVip;
        @SerializedName("instrumental")
        public String instrumental;
        @SerializedName("token_price")
        public int tokenPrice;
    }

    /**
     * Wraps the reward with its container_type, in the same way that RecordWrapBean wraps the
     * recording.
     */
    public static class RewardWrapBean {
        @SerializedName("reward")
        public RewardBean rewardBean;
        @SerializedName("container_type")
        public String containerType;
    }

    /**
     * Holds only the token reward count.
     */
    public static class RewardBean {
        @SerializedName("token_reward")
        public int tokenReward;
    }

    public static class RecordWrapBean {
        @SerializedName("recording")
        public RecordingBean recording;
        @SerializedName("container_type")
        public String containerType;
    }

    /**
     * Recording fields as sent; the counters are ints and publish_time stays a raw string that is
     * not parsed here.
     */
    public static class RecordingBean {
        @SerializedName("id")
        public String id;

        @SerializedName("likes")
        public int likes;

        @SerializedName("sm_id")
        public String smId;

        @SerializedName("is_public")
        public boolean isPublic;

        @SerializedName("cover_image")
        public String coverImage;

        @SerializedName("media_url")
        public String mediaUrl;

        @SerializedName("has_liked")
        public boolean hasLiked;

        @SerializedName("shares")
        public int shares;

        @SerializedName("views")
        public int views;

        @SerializedName("recording_desc")
        public String recordingDesc;

        @SerializedName("media_type")
        public String mediaType;

        @SerializedName("publish_time")
        public String publishTime;

        @SerializedName("web_url")
        public String webUrl;
    }
}

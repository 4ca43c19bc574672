/*
 * Describes a room's level: display strings and icons, gradient colours, daily online targets and
 * progress, experience counts and a list of level rewards, all filled by Gson from the annotated
 * keys. Parceling writes the fields one by one, ints with writeInt, strings with writeString and
 * the reward list as a typed list. The parcel constructor reads them back in the same sequence, so
 * a new field must be inserted at the same position in both.
 */
package com.lorrenia.quasato.ktv.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 房间等级信息
 */
public class RoomLevelBean implements Parcelable {
    @SerializedName("level")
    public int level;
    @SerializedName("level_tip")
    public String levelTip;

    /**
     * 背景渐变色 起始色
     */
    @SerializedName("background_color_start")
    public String backgroundColorStart;
    /**
     * 背景渐变色 结束色
     */
    @SerializedName("background_color_end")
    public String backgroundColorEnd;
    @SerializedName("level_icon_larger")
    public String levelIconLarger;
    @SerializedName("level_icon")
    public String levelIcon;
    /**
     * 进度条渐变色 起始色
     */
    @SerializedName("progress_color_start")
    public String progressColorStart;
    /**
     * 进度条渐变色 结束色
     */
    @SerializedName("progress_color_end")
    public String progressColorEnd;


    /**
     * 目标在线人数
     */
    @SerializedName("target_daily_online_people")
    public int targetDailyOnlinePeople;
    /**
     * 目标在线分钟
     */
    @SerializedName("target_daily_time")
    public int targetDailyTime;
    /**
     * 今天累计在线分钟
     */
    @SerializedName("today_accumulative_time")
    public int todayAccumulativeTime;
    /**
     * 观众领取的引导
     */
    @SerializedName("guide_audience_claim")
    public int guideAudienceClaim;

    /*当前级别内部经验值*/
    @SerializedName("current_experience")
    public int currentExperience;
    /*下个级别所需总经验值*/
    @SerializedName("total_experience")
    public int totalExperience;
    @SerializedName("experience_rule")
    public String experienceRule;


    @SerializedName("level_reward_list")
    public List<RoomLevelRewardBean> levelRewardList;

    @SerializedName("more_level")
    public String moreLevel;





    /**
     * Gson uses this public no-arg constructor, so any field missing from the JSON stays at 0 or
     * null.
     */
    public RoomLevelBean() {
    }




    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract the parcel constructor relies on: level comes first,
        // moreLevel last, and the reward list sits just before it.
        dest.writeInt(this.level);
        dest.writeString(this.levelTip);
        dest.writeString(this.backgroundColorStart);
        dest.writeString(this.backgroundColorEnd);
        dest.writeString(this.levelIconLarger);
        dest.writeString(this.levelIcon);
        dest.writeString(this.progressColorStart);
        dest.writeString(this.progressColorEnd);
        dest.writeInt(this.targetDailyOnlinePeople);
        dest.writeInt(this.targetDailyTime);
        dest.writeInt(this.todayAccumulativeTime);
        dest.writeInt(this.guideAudienceClaim);
        dest.writeInt(this.currentExperience);
        dest.writeInt(this.totalExperience);
        dest.writeString(this.experienceRule);
        // writeTypedList stores the element count and then each RoomLevelRewardBean through its
        // own writeToParcel; a null list is stored as a count of -1.
        dest.writeTypedList(this.levelRewardList);
        dest.writeString(this.moreLevel);
    }

    protected RoomLevelBean(Parcel in) {
        this.level = in.readInt();
        this.levelTip = in.readString();
        this.backgroundColorStart = in.readString();
        this.backgroundColorEnd = in.readString();
        this.levelIconLarger = in.readString();
        this.levelIcon = in.readString();
        this.progressColorStart = in.readString();
        this.progressColorEnd = in.readString();
        this.targetDailyOnlinePeople = in.readInt();
        this.targetDailyTime = in.readInt();
        this.todayAccumulativeTime = in.readInt();
        this.guideAudienceClaim = in.readInt();
        this.currentExperience = in.readInt();
        this.totalExperience = in.readInt();
        this.experienceRule = in.readString();
        // createTypedArrayList rebuilds the list with RoomLevelRewardBean.CREATOR, and a count of
        // -1 gives null, so a list that was null stays null instead of becoming empty.
        this.levelRewardList = in.createTypedArrayList(RoomLevelRewardBean.CREATOR);
        this.moreLevel = in.readString();
    }

    /**
     * Parcel looks up this public static field by name when unparceling, so renaming or removing
     * it breaks reading any RoomLevelBean.
     */
    public static final Creator<RoomLevelBean> CREATOR = new Creator<RoomLevelBean>() {
        @Override
        public RoomLevelBean createFromParcel(Parcel source) {
            return new RoomLevelBean(source);
        }

        @Override
        public RoomLevelBean[] newArray(int size) {
            return new RoomLevelBean[size];
        }
    };
}

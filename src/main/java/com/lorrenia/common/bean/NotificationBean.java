/*
 * Holds one notification as read from JSON through the @SerializedName keys, passes it between
 * Android components as a Parcelable, and orders notifications by priority and start time. The
 * parcel constructor and writeToParcel form one format: each field must be read at the same
 * position and with the same type it was written, so a new field has to be added at matching
 * places in both. getLocalPushId takes its value from hashCode, which this class does not
 * override.
 */
package com.lorrenia.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class NotificationBean implements Parcelable, Comparable<NotificationBean> {
    /**
     * Named values for the priority field; compareTo places a higher number before a lower one.
     */
    public static final int PRIORITY_ZERO = 0;
    public static final int PRIORITY_ONE = 1;
    public static final int PRIORITY_TWO = 2;
    public static final int PRIORITY_THREE = 3;

    //类型
    @SerializedName("kind")
    public String type;

    //唯一id
    @SerializedName("id")
    public String id;
    //动作路径
    @SerializedName("action_url")
    public String actionUrl;
    //通知内容
    @SerializedName("text")
    public String text;
    //图标
    @SerializedName("icon")
    public String icon;
    //标题
    @SerializedName("title")
    public String title;
    //附图
    @SerializedName("media_url")
    public String mediaImageUrl;
    /**
     * Stays 0 unless the JSON or an incoming parcel supplies media_type.
     */
    @SerializedName("media_type")
    public int mediaType = 0;

    @SerializedName("time")
    public long time;
    //有效期开始时间
    @SerializedName("valid_begin")
    public long startTime;
    //有效期结束时间
    @SerializedName("valid_end")
    public long endTime;
    //推送类型
    @SerializedName("push_type")
    public String pushType;
    //服务端给用户的唯一id
    @SerializedName("unique_id")
    public String uniqueId;
    //消息读取状态
    @SerializedName("is_read")
    public boolean isRead;
    //触发方的身份
    @SerializedName("target_user_id")
    public String targetUserId;
    //触发方头像
    @SerializedName("target_image")
    public String targetImage;
    //是否已经关注
    @SerializedName("is_follow")
    public boolean isFollow;
    //触发事件的类型
    @SerializedName("trigger_type")
    public String triggerType;
    //子属性
    @SerializedName("trigger_sub_type")
    public String triggerSubType;
    //优先级
    @SerializedName("priority")
    public int priority;

    @SerializedName("media_style")
    public String mediaStyle;
    //第三方推送来源
    @SerializedName("source")
    public String source;
    @SerializedName("r_info")
    public String rInfo;
    @SerializedName("sound")
    public int sound;

    /**
     * Based on the identity hash, so two beans with identical content get different ids, and a
     * bean rebuilt from a parcel gets a new id.
     */
    public int getLocalPushId() {
        return hashCode();
    }

    public NotificationBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; the two booleans come back from
     * single bytes, where any nonzero byte means true.
     */
    protected NotificationBean(Parcel in) {
        mediaType = in.readInt();
        mediaImageUrl = in.readString();
        id = in.readString();
        icon = in.readString();
        title = in.readString();
        text = in.readString();
        startTime = in.readLong();
        time = in.readLong();
        endTime = in.readLong();
        actionUrl = in.readString();
        type = in.readString();
        pushType = in.readString();
        triggerType = in.readString();
        triggerSubType = in.readString();
        targetUserId = in.readString();
        isRead = in.readByte() != 0;
        isFollow = in.readByte() != 0;
        mediaStyle = in.readString();
        sound = in.readInt();
        uniqueId = in.readString();
        priority = in.readInt();
        source = in.readString();
        rInfo = in.readString();
        targetImage = in.readString();
    }

    public static final Creator<NotificationBean> CREATOR = new Creator<NotificationBean>() {
        @Override
        public NotificationBean createFromParcel(Parcel in) {
            return new NotificationBean(in);
        }

        @Override
        public NotificationBean[] newArray(int size) {
            return new NotificationBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel format and must stay in step with the reading constructor,
        // field by field.
        dest.writeInt(mediaType);
        dest.writeString(mediaImageUrl);
        dest.writeString(id);
        dest.writeString(icon);
        dest.writeString(title);
        dest.writeString(text);
        dest.writeLong(startTime);
        dest.writeLong(time);
        dest.writeLong(endTime);
        dest.writeString(actionUrl);
        dest.writeString(type);
        dest.writeString(pushType);
        dest.writeString(triggerType);
        dest.writeString(triggerSubType);
        dest.writeString(targetUserId);
        dest.writeByte((byte) (isRead ? 1 : 0));
        dest.writeByte((byte) (isFollow ? 1 : 0));
        dest.writeString(mediaStyle);
        dest.writeInt(sound);
        dest.writeString(uniqueId);
        dest.writeInt(priority);
        dest.writeString(source);
        dest.writeString(rInfo);
        dest.writeString(targetImage);
    }

    /**
     * Higher priority sorts first, then earlier startTime. Example: priorities 3 and 1 give -1 for
     * the 3, so it comes first. With equal priority, startTime 100 against 200 gives -1, so 100
     * comes first. Equal priority and startTime return 0 even when id or time differ, and a null
     * argument makes this bean compare as greater.
     */
    @Override
    public int compareTo(NotificationBean o) {
        if (o == null) {
            return 1;
        }

        if (this.priority < o.priority) {
            return 1;
        } else if (this.priority == o.priority) {
            if (this.startTime <= o.startTime) {
                if (this.startTime == o.startTime) {
                    return 0;
                }
                return -1;
            } else {
                return 1;
            }
        } else {
            return -1;
        }
    }

    /**
     * Both source checks match the exact strings and return false when source is null.
     */
    public boolean isMiThroughMessage() {
        return "mi_through".equals(source);
    }

    public boolean isMiNotificationMessage() {
        return "mi_message".equals(source);
    }
}

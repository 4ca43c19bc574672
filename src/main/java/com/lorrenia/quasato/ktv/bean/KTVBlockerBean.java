/*
 * Extends the room user model with ban data: who performed it, when it started and how much time
 * remains. Gson fills the three fields from their keys, and the Parcelable code appends them after
 * the RoomUserModel part in one fixed order.
 */
package com.lorrenia.quasato.ktv.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class KTVBlockerBean extends RoomBean.RoomUserModel {
    //操作人
    @SerializedName("operator_name")
    public String operatorName;
    //禁言开始的时间
    @SerializedName("ban_time")
    public long banTime;
    //禁言剩余多少时间
    @SerializedName("remaining_time")
    public long remainingTime;

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    /**
     * These setters take int while the fields are long, so values outside the int range can only
     * arrive through JSON or a parcel.
     */
    public void setBanTime(int banTime) {
        this.banTime = banTime;
    }

    public void setRemainingTime(int remainingtime) {
        this.remainingTime = remainingtime;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public long getBanTime() {
        return banTime;
    }

    public long getRemainingTime() {
        return remainingTime;
    }

    public KTVBlockerBean() {
    }

    /**
     * super(in) must consume the RoomUserModel part before these three reads, which follow the
     * writeToParcel order: string, long, long.
     */
    protected KTVBlockerBean(Parcel in) {
        super(in);
        this.operatorName = in.readString();
        this.banTime = in.readLong();
        this.remainingTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(operatorName);
        dest.writeLong(banTime);
        dest.writeLong(remainingTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<KTVBlockerBean> CREATOR = new Parcelable.Creator<KTVBlockerBean>() {
        @Override
        public KTVBlockerBean createFromParcel(Parcel source) {
            return new KTVBlockerBean(source);
        }

        @Override
        public KTVBlockerBean[] newArray(int size) {
            return new KTVBlockerBean[size];
        }
    };
}

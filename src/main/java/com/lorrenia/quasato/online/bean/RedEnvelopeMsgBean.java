/*
 * Carries a red-envelope chat message: Gson fills the fields from the JSON keys in the
 * annotations, and the Parcelable methods let it pass between Android components. The Parcel
 * constructor must read fields in the order writeToParcel writes them (type, delay, display,
 * envelope id, gold, recipient id, recipient name, then user info), so a field added or moved
 * needs the same change in both. Nothing inherited from MessageBaseBean is written, so those
 * values are lost in a round trip.
 */
package com.lorrenia.quasato.online.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;

public class RedEnvelopeMsgBean extends MessageBaseBean implements Parcelable {
    @SerializedName("user_info")
    public UserInfo user_info;
    @SerializedName("delay")
    public int delay;
    @SerializedName("type")
    public int type;
    @SerializedName("display")
    public int display;
    @SerializedName("red_envelope_id")
    public long red_envelope_id;
    @SerializedName("gold")
    public int gold;
    @SerializedName("to_uid")
    public long toUid;
    @SerializedName("to_user_name")
    public String toUserName;

    public RedEnvelopeMsgBean() {
    }

    public RedEnvelopeMsgBean(Parcel in) {
        type = in.readInt();
        delay = in.readInt();
        display = in.readInt();
        red_envelope_id = in.readLong();
        gold = in.readInt();
        toUid = in.readLong();
        toUserName = in.readString();
        // The UserInfo class loader is passed so the nested Parcelable can be rebuilt; a null
        // user_info written by writeToParcel reads back as null.
        user_info = in.readParcelable(UserInfo.class.getClassLoader());
    }

    public static final Creator<RedEnvelopeMsgBean> CREATOR = new Creator<RedEnvelopeMsgBean>() {
        @Override
        public RedEnvelopeMsgBean createFromParcel(Parcel in) {
            return new RedEnvelopeMsgBean(in);
        }

        @Override
        public RedEnvelopeMsgBean[] newArray(int size) {
            return new RedEnvelopeMsgBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(delay);
        dest.writeInt(display);
        dest.writeLong(red_envelope_id);
        dest.writeInt(gold);
        dest.writeLong(toUid);
        dest.writeString(toUserName);
        dest.writeParcelable(user_info, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

/*
 * Common base for room chat messages. The sender, room id and creation time travel through a
 * Parcel, while a lazily created map lets callers attach precomputed content to a message.
 * Subclasses extend it and may add their own parcel fields.
 */
package com.lorrenia.quasato.online.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrenia.quasato.online.smgateway.bean.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class MessageBaseBean implements Parcelable {
    public static final Creator<MessageBaseBean> CREATOR = new Creator<MessageBaseBean>() {
        @Override
        public MessageBaseBean createFromParcel(Parcel parcel) {
            return new MessageBaseBean(parcel);
        }

        @Override
        public MessageBaseBean[] newArray(int i) {
            return new MessageBaseBean[i];
        }
    };
    /**
     * This field is static, so one value is shared by every message, and it is never written to a
     * parcel.
     */
    public static boolean isNightMode = false;
    public String roomId;
    /**
     * Set to the creation time, then replaced by the parcel value when a message is read back.
     */
    public long timeStamp = System.currentTimeMillis();
    public UserInfo userBean;
    public Map<String, Object> preloadContentMap;

    @Override
    public int describeContents() {
        return 0;
    }

    protected MessageBaseBean() {
    }

    protected MessageBaseBean(Parcel parcel) {
        this.userBean = (UserInfo) parcel.readParcelable(UserInfo.class.getClassLoader());
        this.roomId = parcel.readString();
        this.timeStamp = parcel.readLong();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order userBean, roomId, timeStamp matches the parcel constructor;
        // preloadContentMap is not written.
        parcel.writeParcelable(this.userBean, i);
        parcel.writeString(this.roomId);
        parcel.writeLong(this.timeStamp);
    }

    public void putPreloadContent(String key, Object value) {
        if (this.preloadContentMap == null) {
            this.preloadContentMap = new HashMap<>();
        }
        this.preloadContentMap.put(key, value);
    }

    /**
     * Returns null both when nothing was ever stored and when the key is absent.
     */
    public Object getPreloadContent(String key) {
        Map<String, Object> map = this.preloadContentMap;
        if (map == null) {
            return null;
        }
        return map.get(key);
    }
}

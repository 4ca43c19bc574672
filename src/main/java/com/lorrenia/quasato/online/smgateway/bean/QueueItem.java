/*
 * Describes one queued song: the singer, song, duration, singing id, sing way and chorus extra,
 * plus a cached UserInfo. parseProto fills it from a ClientInfo proto. The "is me" checks compare
 * the singer and the chorus applicants with the current user from UserManager. As a Parcelable, it
 * writes the nested QueueExtra and UserInfo as parcelables.
 */
package com.lorrenia.quasato.online.smgateway.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrenia.framework.smgateway.chat.RoomMessages;
import com.lorrenia.quasato.online.smgateway.usercache.UserInfoCache;
import com.lorrenia.quasato.user.UserManager;

public class QueueItem implements Parcelable {
    public long uid;
    public long song_id;
    public String song_name;
    public int duration;
    public boolean isLogRemoved = false;
    public long singing_id;
    public int sing_way;
    public QueueExtra queueExtra;
    /**
     * Filled from the shared UserInfoCache, either by parseProto or later by getUserInfo, and sent
     * in the parcel.
     */
    private UserInfo userInfo;
    public String userName;
    public static final Creator<QueueItem> CREATOR = new Creator<QueueItem>() {
        @Override
        public QueueItem createFromParcel(Parcel source) {
            return new QueueItem(source);
        }

        @Override
        public QueueItem[] newArray(int size) {
            return new QueueItem[size];
        }
    };

    public QueueItem() {

    }

    protected QueueItem(Parcel in) {
        this.uid = in.readLong();
        this.song_id = in.readLong();
        this.song_name = in.readString();
        this.duration = in.readInt();
        this.isLogRemoved = in.readByte() != 0;
        this.singing_id = in.readLong();
        this.sing_way = in.readInt();
        this.queueExtra = in.readParcelable(QueueExtra.class.getClassLoader());
        this.userInfo = in.readParcelable(UserInfo.class.getClassLoader());
        this.userName = in.readString();
    }


    public QueueItem parseProto(RoomMessages.ClientInfo infoProto) {
        uid = infoProto.getUid();
        song_id = infoProto.getSongId();
        song_name = infoProto.getSongName();
        duration = infoProto.getDuration();
        singing_id = infoProto.getSingingId();
        sing_way = infoProto.getSingWay();
        queueExtra = new QueueExtra().parseProto(infoProto.getQueueExtra());
        userName = infoProto.getUserName();
        // Resolved after userName is read, so the cache lookup gets both the uid and the name.
        userInfo = UserInfoCache.getInstance().getOrCreateUserInfo(uid, userName);
        return this;
    }

    /**
     * Fills userInfo when it is null, for example after default construction or after a parcel
     * that carried none. Later calls return the same object.
     */
    public UserInfo getUserInfo() {
        if (userInfo == null) {
            userInfo = UserInfoCache.getInstance().getOrCreateUserInfo(uid, userName);
        }
        return userInfo;
    }

    /**
     * A sing_way of 1 marks a chorus entry; any other value counts as not chorus.
     */
    public boolean isChorus() {
        return sing_way == 1;
    }

    /**
     * True for a chorus entry whose singer uid, as a decimal string, is the current user.
     */
    public boolean isMeChorusFirst() {
        return isChorus() && UserManager.instance.isCurrentUser(String.valueOf(uid));
    }

    /**
     * Parses the current user id as a long and looks it up among the chorus applicants. A missing
     * extra or map, a null id, or an id that is not a number all give false. For example, id "42"
     * finds an applicant stored under key 42L.
     */
    public boolean isMeInChorus() {
        if (queueExtra != null
                && queueExtra.chorus_applys_map != null
                && UserManager.instance.getCurrentUserId() != null) {
            long currentId;
            try {
                currentId = Long.valueOf(UserManager.instance.getCurrentUserId());
            } catch (Exception e) {
                return false;
            }
            return queueExtra.chorus_applys_map.containsKey(currentId);
        }
        return false;
    }

    /**
     * True when the current user is the singer or, failing that, a chorus applicant.
     */
    public boolean isMeInQueueItem() {
        if (UserManager.instance.isCurrentUser(String.valueOf(uid))) {
            return true;
        }
        return isMeInChorus();
    }

    @Override
    public String toString() {
        return "QueueItem{" +
                "uid=" + uid +
                ", song_id=" + song_id +
                ", song_name='" + song_name + '\'' +
                ", duration=" + duration +
                ", isLogRemoved=" + isLogRemoved +
                ", singing_id=" + singing_id +
                ", sing_way=" + sing_way +
                ", queueExtra=" + queueExtra +
                ", userInfo=" + userInfo +
                ", userName=" + userName +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match the Parcel constructor. Both sides store isLogRemoved as a
     * byte, 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.uid);
        dest.writeLong(this.song_id);
        dest.writeString(this.song_name);
        dest.writeInt(this.duration);
        dest.writeByte(this.isLogRemoved ? (byte) 1 : (byte) 0);
        dest.writeLong(this.singing_id);
        dest.writeInt(this.sing_way);
        dest.writeParcelable(this.queueExtra, flags);
        dest.writeParcelable(this.userInfo, flags);
        dest.writeString(this.userName);
    }
}

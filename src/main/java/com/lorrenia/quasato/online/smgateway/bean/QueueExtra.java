/*
 * Holds a queue entry's chorus data: applications keyed by user id, the application limit, sing
 * part, chorus uid, stream info and name. parseProto fills it from a ChorusExtra proto. The
 * Parcelable methods copy it across Android components, sending the application map as one
 * serialized object.
 */
package com.lorrenia.quasato.online.smgateway.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lorrenia.framework.smgateway.chat.RoomMessages;
import com.lorrenia.framework.utils.extensions.UriKt;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class QueueExtra implements Parcelable {
    /**
     * Because it is a concurrent map, callers such as QueueItem.isMeInChorus can read it without
     * outside locking, and it can hold no null keys or values.
     */
    public ConcurrentHashMap<Long, ChorusApply> chorus_applys_map;
    public int chorus_apply_limit;
    public int sing_part;
    public long chorus_uid;
    public String stream_info;
    public String chorusName;
    public static final Creator<QueueExtra> CREATOR = new Creator<QueueExtra>() {
        @Override
        public QueueExtra createFromParcel(Parcel source) {
            return new QueueExtra(source);
        }

        @Override
        public QueueExtra[] newArray(int size) {
            return new QueueExtra[size];
        }
    };

    public QueueExtra() {

    }

    /**
     * Always replaces the map with a new one, even when the proto's map is empty, so entries from
     * an earlier parse do not survive.
     */
    public QueueExtra parseProto(RoomMessages.ChorusExtra proto) {
        chorus_applys_map = new ConcurrentHashMap<>();
        Map<String, RoomMessages.ChorusApplyProto> map = proto.getChorusApplysMap();
        if (map != null && !map.isEmpty()) {
            for (Map.Entry<String, RoomMessages.ChorusApplyProto> entry : map.entrySet()) {
                // Empty keys are skipped, and the rest are converted with UriKt.toLongOrZero. If
                // two keys convert to the same long, only the entry put last is kept.
                if (!TextUtils.isEmpty(entry.getKey())) {
                    chorus_applys_map.put(UriKt.toLongOrZero(entry.getKey()), new ChorusApply().parseProto(entry.getValue()));
                }
            }
        }
        this.chorus_apply_limit = proto.getChorusApplyLimit();
        this.sing_part = proto.getSingPart();
        this.chorus_uid = proto.getChorusUid();
        this.stream_info = proto.getStreamInfo();
        this.chorusName = proto.getChorusName();

        return this;
    }

    @Override
    public String toString() {
        return "QueueExtra{" +
                "chorus_applys_map=" + chorus_applys_map +
                ", chorus_apply_limit=" + chorus_apply_limit +
                ", sing_part=" + sing_part +
                ", chorus_uid=" + chorus_uid +
                ", stream_info='" + stream_info + '\'' +
                ", chorusName='" + chorusName +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The map is written as one serializable object, so every ChorusApply in it must stay
        // serializable. The read side casts it back to ConcurrentHashMap.
        dest.writeSerializable(this.chorus_applys_map);
        dest.writeInt(this.chorus_apply_limit);
        dest.writeInt(this.sing_part);
        dest.writeLong(this.chorus_uid);
        dest.writeString(this.stream_info);
        dest.writeString(this.chorusName);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: map, limit, part, uid,
     * stream info, name.
     */
    protected QueueExtra(Parcel in) {
        this.chorus_applys_map = (ConcurrentHashMap<Long, ChorusApply>) in.readSerializable();
        this.chorus_apply_limit = in.readInt();
        this.sing_part = in.readInt();
        this.chorus_uid = in.readLong();
        this.stream_info = in.readString();
        this.chorusName = in.readString();
    }

    // Serializable so the map can be written with writeSerializable
    public static class ChorusApply implements Serializable {
        public long apply_time;
        public long score;
        public int status;
        public long ready_time;
        public long ready_score;

        public ChorusApply() {
        }

        /**
         * A status of 1 marks a ready applicant and 0 one that is not; isReady and setReady use
         * the same value.
         */
        public ChorusApply(boolean isReady) {
            this.status = isReady ? 1 : 0;
        }

        public ChorusApply parseProto(RoomMessages.ChorusApplyProto proto) {
            this.apply_time = proto.getApplyTime();
            this.score = proto.getScore();
            this.status = proto.getStatus();
            this.ready_time = proto.getReadyTime();
            this.ready_score = proto.getReadyScore();
            return this;
        }

        @Override
        public String toString() {
            return "ChorusApply{" +
                    "apply_time=" + apply_time +
                    ", score=" + score +
                    '}';
        }

        public boolean isReady() {
            return status == 1;
        }

        public void setReady() {
            this.status = 1;
        }
    }
}

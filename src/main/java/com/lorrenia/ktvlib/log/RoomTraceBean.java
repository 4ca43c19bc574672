/*
 * Trace state for one room: the page record, step timestamps, the flags that stop a second visit
 * or leave event from being scheduled, and the closed, reconnect and error state. PartyRoomLogger
 * reads it to build its events. It implements Parcelable, so it can be written to a Parcel and
 * rebuilt from one.
 */
package com.lorrenia.ktvlib.log;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrenia.framework.log.LogBypassBean;
import com.lorrenia.framework.log.model.LogRecordBean;

public class RoomTraceBean implements Parcelable {
    public LogRecordBean pageRecord;
    /**
     * startTime is the base for every cost_time value and for the leave duration; 0 means it was
     * never set.
     */
    public long startTime = 0;
    public long endTime = 0;
    public boolean joinRequested = false;
    public boolean leaveRequested = false;
    public long loginTime = 0;
    public long loginSuccessTime = 0;
    public long joinStartTime = 0;
    public long onlineTime = 0;
    public boolean roomClosed = false;
    public boolean reconnected = false;
    public int errorCode = 0;


    /**
     * logRecord is not written to the parcel, so a bean rebuilt from one has it null, and the
     * leave event then adds nothing from it.
     */
    public LogBypassBean logRecord;

    public RoomTraceBean() {

    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. A new field must go at the
     * same position in both methods, or every later value lands in the wrong field. Booleans
     * travel as one byte, where any nonzero value means true.
     */
    protected RoomTraceBean(Parcel in) {
        pageRecord = in.readParcelable(LogRecordBean.class.getClassLoader());
        startTime = in.readLong();
        endTime = in.readLong();
        joinRequested = in.readByte() != 0;
        leaveRequested = in.readByte() != 0;
        loginTime = in.readLong();
        loginSuccessTime = in.readLong();
        joinStartTime = in.readLong();
        onlineTime = in.readLong();
        roomClosed = in.readByte() != 0;
        reconnected = in.readByte() != 0;
        errorCode = in.readInt();
    }

    public static final Creator<RoomTraceBean> CREATOR = new Creator<RoomTraceBean>() {
        @Override
        public RoomTraceBean createFromParcel(Parcel in) {
            return new RoomTraceBean(in);
        }

        @Override
        public RoomTraceBean[] newArray(int size) {
            return new RoomTraceBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(pageRecord, flags);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeByte((byte) (joinRequested ? 1 : 0));
        dest.writeByte((byte) (leaveRequested ? 1 : 0));
        dest.writeLong(loginTime);
        dest.writeLong(loginSuccessTime);
        dest.writeLong(joinStartTime);
        dest.writeLong(onlineTime);
        dest.writeByte((byte) (roomClosed ? 1 : 0));
        dest.writeByte((byte) (reconnected ? 1 : 0));
        dest.writeInt(errorCode);
    }
}

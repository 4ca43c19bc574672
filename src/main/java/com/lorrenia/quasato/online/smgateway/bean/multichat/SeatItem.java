/*
 * Holds the state of one seat (id, status, occupant, starlight, name and speaking flags) as plain
 * public fields. Instances are built from a TurntableModels.Meta by parseProto, or by hand through
 * the constructors. They can be copied field by field into an existing object with copy, or
 * duplicated with clone. The static constants give the seat ids, and id2Index turns an id into a
 * list position.
 */
package com.lorrenia.quasato.online.smgateway.bean.multichat;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.framework.smgateway.chat.TurntableModels;

public class SeatItem implements Cloneable {


    /**
     * These values are compared with seatStatus; isEmpty and isBan depend on NORMAL and BAN.
     */
    public static class SEATSTATE {
        public static final int NORMAL = 0;
        public static final int MUTE = 1;
        public static final int BAN = 2;
    }

    public static class JOINTYPE {
        public static final int JOIN = 0;
        public static final int ACCEPT = 1;
    }

    public static class CHANGETYPE {
        public static final int NONE = 0;
        public static final int JOIN_SEAT = 1;
        public static final int QUIT_SEAT = 2;
        public static final int CHANGE_SEAT = 3;
        public static final int PULL_SEAT = 4;
        public static final int MODIFY_SEAT = 5;
        public static final int CLEAN_SEAT_USER = 6;
    }

    public static final int SEND_ALL_SEAT = -10;

    public static final int NOT_ON_SPEAKING = 0;
    public static final int ON_SPEAKING = 1;
    /**
     * Seat ids are grouped by hundreds: the host is 100, and there are two rows of four, 101 to
     * 104 and 201 to 204. id2Index depends on this layout.
     */
    public static final int SEAT_ID_HOST = 100;
    public static final int SEAT_ID_NUM_1 = 101;
    public static final int SEAT_ID_NUM_2 = 102;
    public static final int SEAT_ID_NUM_3 = 103;
    public static final int SEAT_ID_NUM_4 = 104;
    public static final int SEAT_ID_NUM_5 = 201;
    public static final int SEAT_ID_NUM_6 = 202;
    public static final int SEAT_ID_NUM_7 = 203;
    public static final int SEAT_ID_NUM_8 = 204;
    public static final int INVALID_ID = -100;


    public int seatId = 0;
    public int seatStatus = 0;
    public long userId = 0;
    public long starLight = 0;

    @SerializedName("userName")
    public String userName = "";

    public int isSpeaking = 0;
    public boolean onlyUpdateSpeakAnim = false;

    public SeatItem() {}

    public SeatItem(int id, long uid) {
        seatId = id;
        userId = uid;

    }

    public SeatItem(int id, long uid, long su) {
        seatId = id;
        userId = uid;
        starLight = su;

    }
    /**
     * Gives the host index 0 and the numbered seats indexes 1 to 8. For example, 203 gives
     * ((203/100)-1)*4 + 203%10 = 4 + 3 = 7, and 104 gives 0*4 + 4 = 4. INVALID_ID gives -1. Other
     * ids are not checked, so 305 would give 13.
     */
    public static int id2Index(int seatId) {
        if (seatId == INVALID_ID) {
            return -1;
        }
        if (seatId == SEAT_ID_HOST) {
            return 0;
        }
        return ((seatId / 100) - 1) * 4 + (seatId % 10);
    }
    /**
     * Overwrites all seven instance fields, including both speaking flags, so the receiver ends up
     * with the same state as item. A null item throws NullPointerException.
     */
    public  void copy(SeatItem item){
        this.onlyUpdateSpeakAnim = item.onlyUpdateSpeakAnim;
        this.starLight = item.starLight;
        this.userId = item.userId;
        this.isSpeaking = item.isSpeaking;
        this.seatId = item.seatId;
        this.seatStatus = item.seatStatus;
        this.userName = item.userName;
    }

    /**
     * Copies five fields from the proto. isSpeaking stays NOT_ON_SPEAKING and onlyUpdateSpeakAnim
     * stays false, so callers must set those separately.
     */
    public static SeatItem parseProto(TurntableModels.Meta meta) {
        SeatItem item = new SeatItem();
        item.seatId = meta.getSeatId();
        item.seatStatus = meta.getSeatStatus();
        item.userId = meta.getUserId();
        item.starLight = meta.getStarLight();
        item.userName = meta.getUserName();
        return item;

    }


    /**
     * The copy is shallow: userName points to the same String object as the original. Because the
     * class implements Cloneable, super.clone succeeds in this class, and the null return is
     * reached only if the exception is thrown.
     */
    @Override
    public SeatItem clone() {
        SeatItem mSeat;
        try {
            mSeat = (SeatItem) super.clone();
            return mSeat;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * isSpeaking and onlyUpdateSpeakAnim are left out of this text.
     */
    @Override
    public String toString() {
        return "SeatItem{" +
                "seatId=" + seatId +
                ", seatStatus=" + seatStatus +
                ", userId=" + userId +
                ", starLight=" + starLight +
                ", userName=" + userName +
                '}';
    }

    public boolean isOnSpeaking() {
        return isSpeaking == ON_SPEAKING;
    }
    /**
     * A seat counts as empty only when it has no user and NORMAL status. A MUTE or BAN seat with
     * userId 0 is therefore not empty.
     */
    public boolean isEmpty() {
        return seatStatus == SEATSTATE.NORMAL && userId == 0;
    }
    public boolean isBan() {
        return seatStatus == SEATSTATE.BAN;
    }
}

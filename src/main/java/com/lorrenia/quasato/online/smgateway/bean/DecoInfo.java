/*
 * Carries a decoration type and id parsed from a SeatPosition proto, and moves them between
 * Android components as a Parcelable.
 */
package com.lorrenia.quasato.online.smgateway.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrenia.framework.smgateway.chat.GatewayMessages;

public class DecoInfo implements Parcelable, Cloneable {
    public static final Creator<DecoInfo> CREATOR = new Creator<DecoInfo>() {
        @Override
        public DecoInfo createFromParcel(Parcel source) {
            return new DecoInfo(source);
        }

        @Override
        public DecoInfo[] newArray(int size) {
            return new DecoInfo[size];
        }
    };
    public int decoType;
    public int decoId;
    public DecoInfo() {

    }

    /**
     * The row becomes decoType and the column becomes decoId. It returns this, so it can be
     * chained after new DecoInfo().
     */
    public DecoInfo parseProto(GatewayMessages.SeatPosition proto) {
        this.decoType = proto.getRow();
        this.decoId = proto.getColumn();
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.decoType);
        dest.writeInt(this.decoId);
    }

    /**
     * Reads the two ints in the same order that writeToParcel writes them. Changing one order
     * without the other swaps the fields.
     */
    protected DecoInfo(Parcel in) {
        this.decoType = in.readInt();
        this.decoId = in.readInt();
    }

    public interface DecoType {
        int BUBBLE = 0;
        int BARRAGE = 1;
    }
}

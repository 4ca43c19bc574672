/*
 * A Parcelable model holding a list of guardian entries and three integer counts. Each entry of
 * the nested Angles type writes its fields to a Parcel in a fixed order, and its Parcel
 * constructor reads them back in exactly that order. The outer bean writes the list with
 * writeTypedList and rebuilds it through Angles.CREATOR. Any change to a write order must be
 * matched in the paired reading constructor, or every later field is read wrong.
 */
package com.lorrenia.quasato.live.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrenia.quasato.user.model.VerifiedInfoModel;

import java.util.ArrayList;
import java.util.List;

public class LiveHallGuardianBean implements Parcelable {

    public List<Angles> angels;
    public int current;
    public int discount;
    public int increment;

    public LiveHallGuardianBean() {

    }

    public static class Angles implements Parcelable {

        public String id;
        public String stage_name;
        public String profile_image;
        public boolean is_vip;
        public boolean is_verified;
        public VerifiedInfoModel verifiedInfo;
        public List<Integer> roles;
        public long duration;
        public String price;
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.stage_name);
            dest.writeString(this.profile_image);
            // Booleans are stored as one byte, 1 or 0, and read back as true for any nonzero byte.
            dest.writeByte(this.is_vip ? (byte) 1 : (byte) 0);
            dest.writeByte(this.is_verified ? (byte) 1 : (byte) 0);
            // writeParcelable stores a null marker when verifiedInfo is null, and readParcelable
            // then returns null.
            dest.writeParcelable(this.verifiedInfo, flags);
            dest.writeList(this.roles);
            // price is written before duration, against the field order; the Parcel constructor
            // reads them in the same order.
            dest.writeString(this.price);
            dest.writeLong(this.duration);
        }

        public Angles() {
        }

        protected Angles(Parcel in) {
            this.id = in.readString();
            this.stage_name = in.readString();
            this.profile_image = in.readString();
            this.is_vip = in.readByte() != 0;
            this.is_verified = in.readByte() != 0;
            this.verifiedInfo = in.readParcelable(VerifiedInfoModel.class.getClassLoader());
            // roles always comes back as a new ArrayList, which readList fills with the elements
            // that were written.
            this.roles = new ArrayList<Integer>();
            in.readList(this.roles, Integer.class.getClassLoader());
            this.price = in.readString();
            this.duration = in.readLong();
        }

        /**
         * Parcelable needs this field to rebuild an Angles; createTypedArrayList in the outer
         * constructor calls it for each element.
         */
        public static final Creator<Angles> CREATOR = new Creator<Angles>() {
            @Override
            public Angles createFromParcel(Parcel source) {
                return new Angles(source);
            }

            @Override
            public Angles[] newArray(int size) {
                return new Angles[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null angels list is written as a null marker, and createTypedArrayList turns that back
        // into null.
        dest.writeTypedList(this.angels);
        // The counts are written as increment, current, discount, which is not the declaration
        // order; the Parcel constructor reads them in the same sequence.
        dest.writeInt(this.increment);
        dest.writeInt(this.current);
        dest.writeInt(this.discount);
    }

    protected LiveHallGuardianBean(Parcel in) {
        this.angels = in.createTypedArrayList(Angles.CREATOR);
        this.increment = in.readInt();
        this.current = in.readInt();
        this.discount = in.readInt();
    }

    public static final Creator<LiveHallGuardianBean> CREATOR = new Creator<LiveHallGuardianBean>() {
        @Override
        public LiveHallGuardianBean createFromParcel(Parcel source) {
            return new LiveHallGuardianBean(source);
        }

        @Override
        public LiveHallGuardianBean[] newArray(int size) {
            return new LiveHallGuardianBean[size];
        }
    };
}

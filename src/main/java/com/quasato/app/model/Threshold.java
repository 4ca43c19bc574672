/*
 * Keeps a version string together with a nested group of six long thresholds: two permanence
 * values and four tier levels, all mapped from JSON by Gson and sent between components as
 * Parcelables. The outer object writes its version and then the nested group as its own
 * Parcelable, and the nested group writes its six longs in declaration order. The fields are
 * public, so callers can read and change them directly, not only through getVersion.
 */
package com.quasato.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Threshold implements Parcelable {
    @SerializedName("version")
    public String version;
    @SerializedName("thresholds")
    public ThresholdsBean thresholds;

    public String getVersion() {
        return version;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.version);
        // A null thresholds group is written as a null marker and comes back as null from
        // readParcelable.
        dest.writeParcelable(this.thresholds, flags);
    }

    public Threshold() {
    }

    protected Threshold(Parcel in) {
        this.version = in.readString();
        // The class loader lets readParcelable find the ThresholdsBean CREATOR.
        this.thresholds = in.readParcelable(ThresholdsBean.class.getClassLoader());
    }

    public static final Creator<Threshold> CREATOR = new Creator<Threshold>() {
        @Override
        public Threshold createFromParcel(Parcel source) {
            return new Threshold(source);
        }

        @Override
        public Threshold[] newArray(int size) {
            return new Threshold[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * For each field, both its serialized name and its parcel position form a contract; adding a
     * field means updating writeToParcel and the parcel constructor at the same position.
     */
    public static class ThresholdsBean implements Parcelable {

        @SerializedName("note_permanence")
        public long notePermanence;
        @SerializedName("all_permanence")
        public long allPermanence;
        @SerializedName("tier_one_threshold")
        public long tierOneThreshold;
        @SerializedName("tier_two_threshold")
        public long tierTwoThreshold;
        @SerializedName("tier_three_threshold")
        public long tierThreeThreshold;
        @SerializedName("tier_four_threshold")
        public long tierFourThreshold;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.notePermanence);
            dest.writeLong(this.allPermanence);
            dest.writeLong(this.tierOneThreshold);
            dest.writeLong(this.tierTwoThreshold);
            dest.writeLong(this.tierThreeThreshold);
            dest.writeLong(this.tierFourThreshold);
        }

        public ThresholdsBean() {
        }

        /**
         * Reads the six longs in writeToParcel order: note, all, then tiers one to four.
         */
        protected ThresholdsBean(Parcel in) {
            this.notePermanence = in.readLong();
            this.allPermanence = in.readLong();
            this.tierOneThreshold = in.readLong();
            this.tierTwoThreshold = in.readLong();
            this.tierThreeThreshold = in.readLong();
            this.tierFourThreshold = in.readLong();
        }

        public static final Creator<ThresholdsBean> CREATOR = new Creator<ThresholdsBean>() {
            @Override
            public ThresholdsBean createFromParcel(Parcel source) {
                return new ThresholdsBean(source);
            }

            @Override
            public ThresholdsBean[] newArray(int size) {
                return new ThresholdsBean[size];
            }
        };
    }
}

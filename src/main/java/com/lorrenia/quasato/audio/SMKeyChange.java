package com.lorrenia.quasato.audio;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A key change point. Ordering compares time only.
 */
public class SMKeyChange implements Parcelable, Serializable, Comparable<SMKeyChange> {

    /**
     * 调性
     */
    @com.google.gson.annotations.SerializedName("key")
    private int key;
    /**
     * 大小调
     */
    @com.google.gson.annotations.SerializedName("scale")
    private int scale;
    /**
     * 时间
     */
    @com.google.gson.annotations.SerializedName("time")
    private float time;

    /**
     * Instantiates a new Sm key change.
     *
     * @param key   the key
     * @param scale the scale
     * @param time  the time
     */
    public SMKeyChange(int key, int scale, float time) {
        this.key = key;
        this.scale = scale;
        this.time = time;
    }

    /**
     * Instantiates a new Sm key change.
     *
     * @param keySign   the key sign
     * @param scaleSign the scale sign
     * @param time      the time
     */
    public SMKeyChange(String keySign, String scaleSign, float time) {
        // Unknown key names map to 0, the same as "C". A null keySign throws because key.equals is
        // called on it.
        this.key = musicalKeyIntegerValueFromString(keySign);
        this.scale = musicalScaleIntegerValueFromString(scaleSign);
        this.time = time;
    }

    /**
     * Read order must match writeToParcel: key, scale, time.
     */
    protected SMKeyChange(Parcel in) {
        key = in.readInt();
        scale = in.readInt();
        time = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(key);
        dest.writeInt(scale);
        dest.writeFloat(time);
    }

    /**
     * Gets key.
     *
     * @return the key
     */
    public int getKey() {
        return key;
    }

    /**
     * Gets scale.
     *
     * @return the scale
     */
    public int getScale() {
        return scale;
    }

    /**
     * Gets time.
     *
     * @return the time
     */
    public float getTime() {
        return time;
    }

    /**
     * Gets time usec.
     *
     * @return the time usec
     */
    public float getTimeUsec() {
        // Time scaled by 1,000,000. For example, 1.5 gives 1500000.0.
        return time * 1000000F;
    }

    @Override
    public int compareTo(SMKeyChange another) {
        // Equal times compare as 0 even when key or scale differ.
        if (time == another.time) {
            return 0;
        } else if (time < another.time) {
            return -1;
        } else {
            return 1;
        }
    }

    /**
     * Musical key integer value from string integer.
     *
     * @param key the key
     * @return the integer
     */
    public static Integer musicalKeyIntegerValueFromString(String key) {
        // Matching is case-sensitive. Enharmonic spellings share a value: "B#" and "C" give 0,
        // "Db" and "C#" give 1.
        if (key.equals("C")) {
            return 0;
        } else if (key.equals("B#")) {
            return 0;
        } else if (key.equals("Db")) {
            return 1;
        } else if (key.equals("C#")) {
            return 1;
        } else if (key.equals("D")) {
            return 2;
        } else if (key.equals("Eb")) {
            return 3;
        } else if (key.equals("D#")) {
            return 3;
        } else if (key.equals("E")) {
            return 4;
        } else if (key.equals("F")) {
            return 5;
        } else if (key.equals("E#")) {
            return 5;
        } else if (key.equals("Gb")) {
            return 6;
        } else if (key.equals("F#")) {
            return 6;
        } else if (key.equals("G")) {
            return 7;
        } else if (key.equals("Ab")) {
            return 8;
        } else if (key.equals("G#")) {
            return 8;
        } else if (key.equals("A")) {
            return 9;
        } else if (key.equals("Bb")) {
            return 10;
        } else if (key.equals("A#")) {
            return 10;
        } else if (key.equals("B")) {
            return 11;
        }
        return 0;
    }

    /**
     * Musical scale integer value from string integer.
     *
     * @param scale the scale
     * @return the integer
     */
    public static Integer musicalScaleIntegerValueFromString(String scale) {
        // Matching is case-sensitive. Anything else, including null, gives 2.
        if ("Major".equals(scale)) {
            return 0;
        } else if ("Minor".equals(scale)) {
            return 1;
        }
        return 2;
    }

    @Override
    public String toString() {
        return "SMKeyChange{" +
                "key=" + key +
                ", scale=" + scale +
                ", time=" + time +
                '}';
    }

    public static final Creator<SMKeyChange> CREATOR = new Creator<SMKeyChange>() {
        @Override
        public SMKeyChange createFromParcel(Parcel in) {
            return new SMKeyChange(in);
        }

        @Override
        public SMKeyChange[] newArray(int size) {
            return new SMKeyChange[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}

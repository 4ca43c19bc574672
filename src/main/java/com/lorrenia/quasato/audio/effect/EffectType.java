package com.lorrenia.quasato.audio.effect;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Lists the audio effect presets, each with a fixed integer code, and sends that code through a
 * Parcel.
 */
public enum EffectType implements Parcelable {
    NONE(0),
    @Deprecated
    FILTER(1),
    @Deprecated
    ROLL(2),
    @Deprecated
    FLANGER(3),
    @Deprecated
    REVERB(4),
    AUTOTUNE(5),
    PARTY(6),
    VINYL(7),
    DISTANT(8),
    WARM(9),
    FASCINATING(10),
    DREAMLIKE(11),
    PSY(12),
    HALL(13),
    TONESHIFT(14),
    CUSTOM(15),
    SPEEDSHIFT(16),

    KARAOKE(17),
    EQ_NONE(18),
    EQ_CUSTOM(19),
    SAE_POP(20),
    SAE_STUDIO(21);

    private int mValue;

    EffectType(int v) {
        mValue = v;
    }

    public static final Creator<EffectType> CREATOR = new Creator<EffectType>() {
        @Override
        public EffectType[] newArray(int size) {
            return new EffectType[size];
        }

        @Override
        public EffectType createFromParcel(Parcel source) {
            // Decoding indexes values() by the written code. This round-trips only because each
            // code equals the constant's declaration position (0 to 21), so any new constant must
            // keep that match.
            return EffectType.values()[source.readInt()];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mValue);
    }
}

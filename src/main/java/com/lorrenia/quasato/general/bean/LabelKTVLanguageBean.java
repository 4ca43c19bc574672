/*
 * Pairs a display title with a language value and passes the pair through a Parcel.
 */
package com.lorrenia.quasato.general.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LabelKTVLanguageBean implements Parcelable {

    public String title;
    public String language;

    public LabelKTVLanguageBean() {
    }

    public LabelKTVLanguageBean(String title, String language) {
        this.title = title;
        this.language = language;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes title, then language; the Parcel constructor must read them in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.language);
    }

    protected LabelKTVLanguageBean(Parcel in) {
        this.title = in.readString();
        this.language = in.readString();
    }

    public static final Parcelable.Creator<LabelKTVLanguageBean> CREATOR = new Parcelable.Creator<LabelKTVLanguageBean>() {
        @Override
        public LabelKTVLanguageBean createFromParcel(Parcel source) {
            return new LabelKTVLanguageBean(source);
        }

        @Override
        public LabelKTVLanguageBean[] newArray(int size) {
            return new LabelKTVLanguageBean[size];
        }
    };
}

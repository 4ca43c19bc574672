/*
 * Describes one lobby tab by a type number, a style number and a display name. No setters exist,
 * so the values are read-only once Gson or a Parcel fills them.
 */
package com.lorrenia.quasato.ktv.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LobbyTabBean implements Parcelable {
    @SerializedName("type")
    private int type;
    @SerializedName("style")
    private int style;
    @SerializedName("tab")
    private String tabName;

    public int getType() {
        return type;
    }

    public int getStyle() {
        return style;
    }

    public String getTabName() {
        return tabName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes type, style, then tabName; the Parcel constructor reads them in the same order, so
     * reordering one side alone would swap type and style.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.type);
        parcel.writeInt(this.style);
        parcel.writeString(this.tabName);
    }

    public LobbyTabBean() {
    }

    protected LobbyTabBean(Parcel in) {
        this.type = in.readInt();
        this.style = in.readInt();
        this.tabName = in.readString();
    }

    public static final Creator<LobbyTabBean> CREATOR = new Creator<LobbyTabBean>() {
        @Override
        public LobbyTabBean createFromParcel(Parcel source) {
            return new LobbyTabBean(source);
        }

        @Override
        public LobbyTabBean[] newArray(int size) {
            return new LobbyTabBean[size];
        }
    };
}

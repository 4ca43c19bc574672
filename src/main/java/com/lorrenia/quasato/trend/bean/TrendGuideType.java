/*
 * Describes one guide card for the trend feed: a card type string, title, description and button
 * texts, a button color and a URL, filled by Gson and passed through parcels.
 */
package com.lorrenia.quasato.trend.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TrendGuideType implements Parcelable {

    /**
     * Known values of guideCardType; the field is a plain String, so any other value from JSON is
     * kept as it is.
     */
    public static final String CARD_TYPE_FB = "fb_friend_auth";
    public static final String CARD_TYPE_INVITE = "invite_friends";
    public static final String CARD_TYPE_CONTACT = "contact_friend_auth";
    public static final String CARD_TYPE_EMAIL_VERIFY = "email_auth";
    public static final String CARD_TYPE_GPS = "gps_auth";
    public static final String CARD_TYPE_PUSH = "push_auth";

    @SerializedName("guide_card_type")
    public String guideCardType;

    public String title;// 标题
    public String desc;// 描述
    @SerializedName("btn_text")
    public String btnText;// 按钮文案
    /**
     * Kept as the raw string from JSON; no color parsing happens here.
     */
    @SerializedName("btn_color")
    public String btnColor;
    public String url;//actionUrl


    public TrendGuideType() {
    }

    /**
     * Reads the six strings in exactly the order writeToParcel writes them; reordering either side
     * shifts every later field.
     */
    protected TrendGuideType(Parcel in) {
        guideCardType = in.readString();
        title = in.readString();
        desc = in.readString();
        btnText = in.readString();
        btnColor = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(guideCardType);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(btnText);
        dest.writeString(btnColor);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public static final Creator<TrendGuideType> CREATOR = new Creator<TrendGuideType>() {
        @Override
        public TrendGuideType createFromParcel(Parcel in) {
            return new TrendGuideType(in);
        }

        @Override
        public TrendGuideType[] newArray(int size) {
            return new TrendGuideType[size];
        }
    };
}

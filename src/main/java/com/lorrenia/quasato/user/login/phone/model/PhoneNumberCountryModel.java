/*
 * Describes one selectable country for phone login: its dialing code, country code, display name
 * and flag emoji. It is filled either by Gson, from the keys phoneCode and countryCode, or from a
 * colon-separated string. It travels between Android components as a Parcelable whose read order
 * mirrors its write order.
 */
package com.lorrenia.quasato.user.login.phone.model;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PhoneNumberCountryModel implements Parcelable {

    @SerializedName("phoneCode")
    private String code;
    private String name;
    private String countryCodeEmoji;
    @SerializedName("countryCode")
    private String countryCode;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCountryCodeEmoji() {
        return countryCodeEmoji;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * 国家代码 -> Emoji 国旗
     */
    private String localeToEmoji(String countryCode) {
        // Maps each letter to a Unicode regional indicator symbol by moving its offset from 'A'
        // (0x41) onto 0x1F1E6. For example "jp" is uppercased, then J (0x4A) becomes 0x1F1EF and P
        // (0x50) becomes 0x1F1F5, and the two symbols render as a flag pair. Input that isn't two
        // characters, or that contains a non-letter, returns an empty string.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return "";
        }
        if (countryCode.length() != 2) return "";
        int firstLetter = Character.codePointAt(countryCode.toUpperCase(), 0) - 0x41 + 0x1F1E6;
        int secondLetter = Character.codePointAt(countryCode.toUpperCase(), 1) - 0x41 + 0x1F1E6;
        if (Character.isLetter(countryCode.charAt(0)) && Character.isLetter(countryCode.charAt(1))) {
            return new String(Character.toChars(firstLetter)) + new String(Character.toChars(secondLetter));
        }
        return "";
    }

    public void setCountryCodeEmoji(String countryCodeEmoji) {
        this.countryCodeEmoji = countryCodeEmoji;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.name);
        dest.writeString(this.countryCodeEmoji);
        dest.writeString(this.countryCode);
    }

    public PhoneNumberCountryModel() {
    }

    /**
     * Expects the form "phoneCode:countryCode:name", and the emoji is derived from the second
     * field. With fewer than three fields the array access throws, and a null argument throws on
     * split.
     */
    public PhoneNumberCountryModel(String code) {
        String[] ss = code.split(":");
        this.code = ss[0];
        this.countryCode = ss[1];
        this.countryCodeEmoji = localeToEmoji(ss[1]);
        this.name = ss[2];
    }

    /**
     * Reads the four strings in exactly the order writeToParcel writes them. Changing one side
     * alone would shift every field.
     */
    protected PhoneNumberCountryModel(Parcel in) {
        this.code = in.readString();
        this.name = in.readString();
        this.countryCodeEmoji = in.readString();
        this.countryCode = in.readString();
    }

    public static final Creator<PhoneNumberCountryModel> CREATOR = new Creator<PhoneNumberCountryModel>() {
        @Override
        public PhoneNumberCountryModel createFromParcel(Parcel source) {
            return new PhoneNumberCountryModel(source);
        }

        @Override
        public PhoneNumberCountryModel[] newArray(int size) {
            return new PhoneNumberCountryModel[size];
        }
    };
}

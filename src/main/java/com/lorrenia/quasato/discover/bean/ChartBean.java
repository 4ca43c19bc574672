/*
 * Abstract base holding the rule title, rule content and rank id, which Gson fills from snake_case
 * keys. Each subclass here calls this Parcel constructor and writeToParcel first, so these three
 * strings lead its parcel.
 */
package com.lorrenia.quasato.discover.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public abstract class ChartBean implements Parcelable {

    @SerializedName("rule_title")
    public String ruleTitle;
    @SerializedName("rule_content")
    public String ruleContent;
    @SerializedName("rank_id")
    public String rankId;

    public ChartBean() {
    }


    /**
     * Reads the strings in the order writeToParcel writes them; changing one side alone shifts
     * every later field.
     */
    public ChartBean(Parcel in) {
        ruleTitle = in.readString();
        ruleContent = in.readString();
        rankId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ruleTitle);
        dest.writeString(ruleContent);
        dest.writeString(rankId);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

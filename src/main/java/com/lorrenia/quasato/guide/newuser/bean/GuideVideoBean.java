/*
 * Holds a guide-video section that Gson builds from JSON through the SerializedName keys and that
 * Android passes between components as a Parcelable. Gson fills the four public fields directly.
 * CREATOR rebuilds an instance by handing the Parcel to the protected constructor, which reads the
 * values in the same order writeToParcel wrote them.
 */
package com.lorrenia.quasato.guide.newuser.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.quasato.tweet.model.TweetContainerBean;

import java.util.List;

public class GuideVideoBean implements Parcelable {
    @SerializedName(value = "sm_list")
    public List<TweetContainerBean> tweetContainerBeans;
    @SerializedName(value = "title")
    public String title;
    @SerializedName(value = "subtitle")
    public String subTitle;
    @SerializedName(value = "seemore_deeplink")
    public String linkUrl;

    public GuideVideoBean() {
    }


    /**
     * Reads must follow writeToParcel's order: list, title, subtitle, link. Reordering the
     * readString calls would put each string into a neighbouring field.
     */
    protected GuideVideoBean(Parcel in) {
        tweetContainerBeans = in.createTypedArrayList(TweetContainerBean.CREATOR);
        title = in.readString();
        subTitle = in.readString();
        linkUrl = in.readString();
    }

    public static final Creator<GuideVideoBean> CREATOR = new Creator<GuideVideoBean>() {
        @Override
        public GuideVideoBean createFromParcel(Parcel in) {
            return new GuideVideoBean(in);
        }

        @Override
        public GuideVideoBean[] newArray(int size) {
            return new GuideVideoBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(tweetContainerBeans);
        dest.writeString(title);
        dest.writeString(subTitle);
        dest.writeString(linkUrl);
    }
}

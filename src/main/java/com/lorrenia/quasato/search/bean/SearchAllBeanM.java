/*
 * Extends SearchAllBean with a list of feed posts read from the "posts" JSON key, and carries that
 * list through a Parcel after the parent's fields. writeToParcel and the Parcel constructor must
 * keep the same order: parent fields first, then the typed list. If reading the list fails,
 * feedList is set to null and the exception is reported to Bugly, so the rest of the object still
 * arrives. CREATOR rebuilds instances from a Parcel.
 */
package com.lorrenia.quasato.search.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.tencent.bugly.crashreport.CrashReport;
import com.lorrenia.quasato.general.bean.SearchAllBean;
import com.lorrenia.quasato.trend.bean.TrendResponseItemModel;

import java.util.List;

public class SearchAllBeanM extends SearchAllBean {

    @SerializedName("posts")
    public List<TrendResponseItemModel> feedList;

    public boolean hasPostList() {
        // False for both a null list and an empty one.
        return feedList != null && feedList.size() > 0;
    }

    public SearchAllBeanM() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the parent's fields, matching the read order in the Parcel constructor.
        dest.writeTypedList(this.feedList);
    }

    protected SearchAllBeanM(Parcel in) {
        super(in);
        // A failure here is caught and reported instead of being thrown, so callers must handle a
        // null feedList.
        try {
            this.feedList = in.createTypedArrayList(TrendResponseItemModel.CREATOR);
        } catch (Exception e) {
            feedList = null;
            CrashReport.postCatchedException(e);
        }
    }

    public static final Parcelable.Creator<SearchAllBeanM> CREATOR = new Parcelable.Creator<SearchAllBeanM>() {
        @Override
        public SearchAllBeanM createFromParcel(Parcel source) {
            return new SearchAllBeanM(source);
        }

        @Override
        public SearchAllBeanM[] newArray(int size) {
            return new SearchAllBeanM[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}

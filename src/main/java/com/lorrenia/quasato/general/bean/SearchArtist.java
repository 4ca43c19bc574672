/*
 * Carries one artist or user entry from search results. It holds Gson-mapped identity,
 * verification, noble and display-style data, plus recommendation, suggestion, page, position and
 * log-index values kept in private fields with accessors. It is Parcelable; the parcel constructor
 * reads values in exactly the order writeToParcel writes them, with booleans as single bytes.
 */
package com.lorrenia.quasato.general.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.quasato.user.model.NobleUserModel;
import com.lorrenia.quasato.user.model.PortraitPendantInfo;
import com.lorrenia.quasato.user.model.UserNameColorModel;
import com.lorrenia.quasato.user.model.VerifiedInfoModel;

public class SearchArtist implements Parcelable{
    @SerializedName("id")
    public String id;
    @SerializedName("profile_image")
    public String profileImage;
    @SerializedName("name")
    public String name;
    @SerializedName("artist")
    public boolean isArtist;
    @SerializedName("is_verified")
    public boolean isVerified;
    @SerializedName("v_info")
    public VerifiedInfoModel verifiedInfoModel;
    @SerializedName("is_noble")
    public boolean isNoble = false;
    @SerializedName("is_noble_visiable")
    public boolean isNobleVisiable = false;
    @SerializedName("noble_privilege")
    public NobleUserModel nobleUserModel;
    @SerializedName("name_high")
    public UserNameColorModel userNameColorModel;
    @SerializedName("portrait_pendant_info")
    public PortraitPendantInfo portraitPendantInfo;

    public boolean isShow;

    @SerializedName("r_info")
    public String rInfo;
    /**
     * These values are set through the accessors below and are written at the end of the parcel,
     * after the nested models.
     */
    private boolean isRecommend = false;
    private boolean isWithSuggest = false;
    private int mPage;
    private int mPos;
    private int logIndex;

    /**
     * Reads the sixteen parceled values in write order; isShow and rInfo are not among them, so a
     * rebuilt copy keeps their defaults of false and null.
     */
    protected SearchArtist(Parcel in) {
        id = in.readString();
        profileImage = in.readString();
        name = in.readString();
        // Booleans are parceled as single bytes, and any non-zero byte reads back as true.
        isArtist = in.readByte() != 0;
        isVerified = in.readByte() != 0;
        // readParcelable uses the nested type's class loader to find its CREATOR; a null written
        // by writeParcelable reads back as null.
        verifiedInfoModel = in.readParcelable(VerifiedInfoModel.class.getClassLoader());
        isNoble = in.readByte() != 0;
        isNobleVisiable = in.readByte() != 0;
        nobleUserModel = in.readParcelable(NobleUserModel.class.getClassLoader());
        userNameColorModel = in.readParcelable(UserNameColorModel.class.getClassLoader());
        portraitPendantInfo = in.readParcelable(PortraitPendantInfo.class.getClassLoader());
        isRecommend = in.readByte() != 0;
        isWithSuggest = in.readByte() != 0;
        mPage = in.readInt();
        mPos = in.readInt();
        logIndex = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the parcel constructor: inserting or reordering a write shifts
        // every later read.
        dest.writeString(id);
        dest.writeString(profileImage);
        dest.writeString(name);
        dest.writeByte((byte) (isArtist ? 1 : 0));
        dest.writeByte((byte) (isVerified ? 1 : 0));
        dest.writeParcelable(verifiedInfoModel, flags);
        dest.writeByte((byte) (isNoble ? 1 : 0));
        dest.writeByte((byte) (isNobleVisiable ? 1 : 0));
        dest.writeParcelable(nobleUserModel, flags);
        dest.writeParcelable(userNameColorModel, flags);
        dest.writeParcelable(portraitPendantInfo, flags);
        dest.writeByte((byte) (isRecommend ? 1 : 0));
        dest.writeByte((byte) (isWithSuggest ? 1 : 0));
        dest.writeInt(mPage);
        dest.writeInt(mPos);
        dest.writeInt(logIndex);
    }

    public static final Creator<SearchArtist> CREATOR = new Creator<SearchArtist>() {
        @Override
        public SearchArtist createFromParcel(Parcel in) {
            return new SearchArtist(in);
        }

        @Override
        public SearchArtist[] newArray(int size) {
            return new SearchArtist[size];
        }
    };

    public boolean isRecommend() {
        return isRecommend;
    }

    public void setRecommend(boolean recommend) {
        isRecommend = recommend;
    }

    public boolean isWithSuggest() {
        return isWithSuggest;
    }

    public void setWithSuggest(boolean withSuggest) {
        isWithSuggest = withSuggest;
    }

    public int getPage() {
        return mPage;
    }

    public void setPage(int page) {
        mPage = page;
    }

    public int getPos() {
        return mPos;
    }

    public void setPos(int pos) {
        mPos = pos;
    }

    public int getLogIndex() {
        return logIndex;
    }

    public void setLogIndex(int logIndex) {
        this.logIndex = logIndex;
    }

    /**
     * Lets instances be built without a parcel, either directly or by Gson, with the field
     * initializers applied.
     */
    public SearchArtist() {
    }

    @Override
    public String toString() {
        // Prints every parceled value except logIndex, and leaves out isShow and rInfo.
        return "SearchArtist{" +
                "id='" + id + '\'' +
                ", profileImage='" + profileImage + '\'' +
                ", name='" + name + '\'' +
                ", isArtist=" + isArtist +
                ", isVerified=" + isVerified +
                ", verifiedInfoModel=" + verifiedInfoModel +
                ", isNoble=" + isNoble +
                ", isNobleVisiable=" + isNobleVisiable +
                ", nobleUserModel=" + nobleUserModel +
                ", userNameColorModel=" + userNameColorModel +
                ", portraitPendantInfo=" + portraitPendantInfo +
                ", isRecommend=" + isRecommend +
                ", isWithSuggest=" + isWithSuggest +
                ", mPage=" + mPage +
                ", mPos=" + mPos +
                '}';
    }
}

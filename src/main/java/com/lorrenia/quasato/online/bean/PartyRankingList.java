/*
 * A party ranking response parsed by Gson: a ranked user list plus callback, description, tips and
 * a ranking type. The list and its RankUserBean entries are Parcelable, so the ranking can be
 * passed on. Each parcel reader reads its fields in the order the matching writer writes them.
 * MultiRankUserBean and RankAboutBean are plain holders with no parceling.
 */
package com.lorrenia.quasato.online.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.quasato.user.model.UserModel;
import com.lorrenia.quasato.user.model.UserRoomModel;

import java.util.ArrayList;
import java.util.List;

public class PartyRankingList implements Parcelable {
    public static final Creator<PartyRankingList> CREATOR = new Creator<PartyRankingList>() {
        @Override
        public PartyRankingList createFromParcel(Parcel parcel) {
            return new PartyRankingList(parcel);
        }

        @Override
        public PartyRankingList[] newArray(int i) {
            return new PartyRankingList[i];
        }
    };
    @SerializedName("callback")
    public String callback;
    @SerializedName("description")
    public String description;
    /**
     * Mapped from ranking_type but not included in the parcel, so it reads back as 0.
     */
    @SerializedName("ranking_type")
    public int scoreType;
    @SerializedName("tips")
    public String tips;
    @SerializedName("user_list")
    public List<RankUserBean> userList;

    /**
     * Adds no fields; it reuses RankUserBean's parceling through super(parcel).
     */
    public static class FirstRankUserBean extends RankUserBean {
        protected FirstRankUserBean(Parcel parcel) {
            super(parcel);
        }

        public FirstRankUserBean() {
        }
    }

    public static class MultiRankUserBean {
        public List<RankUserBean> datas;
    }

    public static class RankAboutBean {
        public String content;
        public String guideStr;
        public String page;
        public String title;
    }

    public static class RankUserBean implements Parcelable {
        public static final Creator<RankUserBean> CREATOR = new Creator<RankUserBean>() {
            @Override
            public RankUserBean createFromParcel(Parcel parcel) {
                return new RankUserBean(parcel);
            }

            @Override
            public RankUserBean[] newArray(int i) {
                return new RankUserBean[i];
            }
        };
        @SerializedName("rank_score")
        public String rankScore;
        @SerializedName("role_info")
        public ArrayList<Integer> roles;
        @SerializedName("user_info")
        public PartyRankingUserModel userInfo;
        @SerializedName("room")
        public UserRoomModel userRoomModel;

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * A protected no-arg constructor, used by FirstRankUserBean and available to Gson when it
         * creates instances.
         */
        protected RankUserBean() {
        }

        protected RankUserBean(Parcel parcel) {
            // Reads userInfo, rankScore and userRoomModel in the order writeToParcel writes them.
            this.userInfo = (PartyRankingUserModel) parcel.readParcelable(UserModel.class.getClassLoader());
            this.rankScore = parcel.readString();
            this.userRoomModel = (UserRoomModel) parcel.readParcelable(UserRoomModel.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeParcelable(this.userInfo, i);
            parcel.writeString(this.rankScore);
            parcel.writeParcelable(this.userRoomModel, i);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected PartyRankingList(Parcel parcel) {
        // Pairs with writeTypedList below: a null userList is written as a null marker and read
        // back as null.
        this.userList = parcel.createTypedArrayList(RankUserBean.CREATOR);
        this.callback = parcel.readString();
        this.description = parcel.readString();
        this.tips = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order userList, callback, description, tips must match the parcel constructor.
        parcel.writeTypedList(this.userList);
        parcel.writeString(this.callback);
        parcel.writeString(this.description);
        parcel.writeString(this.tips);
    }

    @Override
    public String toString() {
        // Shows only userList and callback.
        return "PartyRankingList{userList=" + this.userList + ", callback='" + this.callback + '\'' + '}';
    }
}

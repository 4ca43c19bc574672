/*
 * Wraps the horse list that Gson parses from the "list" key. Each HorseInfoData chooses between a
 * bag file and an SVGA file for its animation, then derives a local file name from the chosen URL
 * and places it under the gift resource cache folder. getMovieSourcePath feeds
 * getMovieLocalFileName, which feeds getLocalFolderPath.
 */
package com.lorrenia.quasato.general.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.live.module.gift.resource.GiftResourceCache;

import java.util.List;

public class HorseInfosBean {
    @SerializedName("list")
    public List<HorseInfoData> list;

    public static class HorseInfoData implements Parcelable {
        public static final int MOVIE_BAG = 1;
        public static final int MOVIE_SVGA = 2;
        /**
         * Defaults to MOVIE_BAG; getCrtSourceType still reports MOVIE_SVGA whenever
         * horse_movie_bag is empty.
         */
        private int crtSourceType = MOVIE_BAG;// 1: Bag, 2:SVGA
        public int horse_id;
        String horse_name;
        String horse_img;
        String horse_movie;
        int horse_gold;
        String horse_movie_bag;
        public String nickName;
        public String pendantImage;
        public String profileImage;

        private HorseInfoData() {
        }

        /**
         * Reads the six horse_ fields in writeToParcel's order; the other fields keep their
         * initial values, so crtSourceType is back at MOVIE_BAG and nickName, pendantImage and
         * profileImage are null.
         */
        protected HorseInfoData(Parcel in) {
            this.horse_id = in.readInt();
            this.horse_name = in.readString();
            this.horse_img = in.readString();
            this.horse_movie = in.readString();
            this.horse_gold = in.readInt();
            this.horse_movie_bag = in.readString();
        }

        public String getLocalFolderPath() {
            // Appends the file name directly to the folder path; an empty source path yields just
            // the folder path.
            return GiftResourceCache.getInstance().getFolderPath() + getMovieLocalFileName();
        }

        public String getMovieLocalFileName() {
            String localFileName = "";
            String filePath = getMovieSourcePath();
            if (!TextUtils.isEmpty(filePath)) {
                // Keeps the text after the last '/', so "x/y/a.svga" gives "a.svga"; with no '/',
                // lastIndexOf returns -1 and the whole path is kept.
                localFileName = filePath.substring(filePath.lastIndexOf("/") + 1);

            }
            return localFileName;
        }

        public void setCrtSourceType(int crtSourceType) {
            this.crtSourceType = crtSourceType;
        }

        public int getCrtSourceType() {
            if (TextUtils.isEmpty(horse_movie_bag)) {
                return MOVIE_SVGA;
            }
            return crtSourceType;
        }

        public String getShortNickName() {
            // Names over 20 characters are cut to the first 16 plus "...", 19 characters in all;
            // names of 17 to 20 characters stay whole.
            if (nickName != null && nickName.length() > 20) {
                return nickName.substring(0, 16) + "...";
            }
            return nickName;
        }

        public static final Creator<HorseInfoData> CREATOR = new Creator<HorseInfoData>() {
            @Override
            public HorseInfoData createFromParcel(Parcel in) {
                return new HorseInfoData(in);
            }

            @Override
            public HorseInfoData[] newArray(int size) {
                return new HorseInfoData[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.horse_id);
            dest.writeString(this.horse_name);
            dest.writeString(this.horse_img);
            dest.writeString(this.horse_movie);
            dest.writeInt(this.horse_gold);
            dest.writeString(this.horse_movie_bag);
        }


        public String getMovieSourcePath() {
            // Uses the bag URL only when bag is the chosen type and that URL is non-empty;
            // otherwise it returns horse_movie.
            if (crtSourceType == MOVIE_BAG && !TextUtils.isEmpty(horse_movie_bag)) {
                return horse_movie_bag;
            } else
                return horse_movie;
        }
    }
}

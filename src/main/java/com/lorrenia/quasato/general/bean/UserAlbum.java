/*
 * Holds one page of a user's album from a JSON response: photos, an optional movie in two sizes, a
 * paging token and a total count. Each `UserAlbumPhoto` can be parceled, and it can also be stored
 * locally as a `RecordInfo` row. On that path the photo's full JSON goes into the row's note, with
 * a few fields mirrored in other columns. Reading it back rebuilds the photo from the note and
 * takes `rowId` from the row. `getMovieUrl`, `movieCount` and `hasPhotos` treat the movie as album
 * content next to the photos.
 */
package com.lorrenia.quasato.general.bean;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.framework.network.model.BaseResponseBean;
import com.lorrenia.framework.utils.DeviceUtils2;
import com.lorrenia.framework.utils.JsonUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.quasato.RecordInfo;

import java.util.List;

public class UserAlbum extends BaseResponseBean {

    /**
     * Gson accepts either "photos" or "photo_list" as the key for this list.
     */
    @SerializedName(value = "photos", alternate = "photo_list") public List<UserAlbumPhoto> photos;
    @SerializedName("movie") public String movie;
    @SerializedName("movie_small") public String movieSmall;

    /** The next page's token; empty on the last page. */
    @SerializedName("callback") public String callback;

    /**
     * Stays 0 when the response has no "total" key.
     */
    @SerializedName("total") public int totalNum =
        0;

    public static class UserAlbumPhoto implements Parcelable {
        /**
         * -1 means the photo has no server id yet; equals and hashCode test for this value.
         */
        @SerializedName("photo_id") public long photoId = -1;
        @SerializedName("recording_id") public String recordingId;
        @SerializedName("user_id") public String userId;
        @SerializedName("album_id") public String albumId;
        @SerializedName("cloud_url") public String cloudUrl;
        /**
         * Local-only: these three fields are not written to the parcel, so after unparceling rowId
         * is -1, localPath is null and uploaded is true.
         */
        public long rowId = -1;
        public String localPath;
        public boolean uploaded = true;

        public UserAlbumPhoto() {
        }

        /**
         * Reads in exactly the order writeToParcel writes: photoId, cloudUrl, recordingId, userId,
         * albumId; changing one order without the other shifts every later field.
         */
        protected UserAlbumPhoto(Parcel in) {
            photoId = in.readLong();
            cloudUrl = in.readString();
            recordingId = in.readString();
            userId = in.readString();
            albumId = in.readString();
        }

        public static final Creator<UserAlbumPhoto> CREATOR = new Creator<UserAlbumPhoto>() {
            @Override
            public UserAlbumPhoto createFromParcel(Parcel in) {
                return new UserAlbumPhoto(in);
            }

            @Override
            public UserAlbumPhoto[] newArray(int size) {
                return new UserAlbumPhoto[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(photoId);
            dest.writeString(cloudUrl);
            dest.writeString(recordingId);
            dest.writeString(userId);
            dest.writeString(albumId);
        }

        /**
         * Server ids decide when both sides have one: photoIds 5 and 7 are unequal even if their
         * rowIds match. If either photoId is -1, equality falls back to rowId: photoId 5 with
         * rowId 3 equals photoId -1 with rowId 3. Two photos that both lack a rowId are never
         * equal, and a null argument yields false through Object.equals.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return super.equals(obj);
            }
            if (obj instanceof UserAlbum.UserAlbumPhoto) {
                UserAlbum.UserAlbumPhoto temp = (UserAlbum.UserAlbumPhoto) obj;
                if (photoId != -1 && temp.photoId != -1) {
                    return photoId == temp.photoId;
                }
                if (rowId == -1) {
                    return false;
                }
                if (temp.rowId == -1) {
                    return false;
                }
                return rowId == temp.rowId;
            } else {
                return super.equals(obj);
            }
        }

        /**
         * Equality can match by photoId or by rowId, which links photos across both ids, so every
         * photo with an id shares one hash value. A photo with neither id uses the identity hash.
         */
        @Override
        public int hashCode() {
            if (photoId != -1 || rowId != -1) {
                return 0;
            }
            return super.hashCode();
        }

        /**
         * 使用RecordInfo类来进行数据库的存取
         */
        public RecordInfo toAlbumPhotoLocal() {
            RecordInfo temp = new RecordInfo();
            updateAlbumPhotoLocal(temp);
            return temp;
        }

        /**
         * Reuses RecordInfo's columns: duration holds photoId, name holds userId, published holds
         * uploaded, and note holds the full JSON that fromAlbumPhotoLocal reads back.
         */
        public void updateAlbumPhotoLocal(RecordInfo local) {
            local.setDuration(photoId);
            local.setFilePath(localPath);
            local.setName(userId);
            local.setPublished(uploaded);
            local.setNote(JsonUtils.toJson(this));
        }

        /**
         * Returns null for a null row or for a note that JsonUtils cannot turn into a photo;
         * otherwise the row's own id overwrites any rowId in the JSON.
         */
        public static UserAlbumPhoto fromAlbumPhotoLocal(RecordInfo local) {
            if (local == null) {
                return null;
            }
            UserAlbumPhoto result = JsonUtils.fromJson(local.getNote(), UserAlbumPhoto.class);
            if (result != null) {
                result.rowId = local.getId();
            }
            return result;
        }
    }

    /**
     * With both sizes present, the full movie is chosen only on API 24 or higher with a screen
     * wider than 720 pixels; otherwise the small one is chosen. With only movie set, movie is
     * returned; with both empty, movie is returned as it is, empty or null.
     */
    public String getMovieUrl() {
        if (!StringUtils.isEmpty(movie) && !StringUtils.isEmpty(movieSmall)) {
            //判断屏幕大小
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && DeviceUtils2.getScreenWidth() > 720) {
                return movie;
            } else {
                return movieSmall;
            }
        } else {
            if (StringUtils.isEmpty(movieSmall)) {
                return movie;
            } else {
                return movieSmall;
            }
        }
    }

    /**
     * An album holds at most one movie, so any non-empty URL in either size counts as 1.
     */
    public int movieCount() {
        if (StringUtils.isEmpty(movie) && StringUtils.isEmpty(movieSmall)) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * True for an album that has no photos but does have a movie, since the movie counts as
     * content.
     */
    public boolean hasPhotos() {
        return (photos != null && photos.size() > 0) || movieCount() > 0;
    }
}

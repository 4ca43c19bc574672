/*
 * Wraps a RecordingBean together with the user, song and related objects shown with it in a list
 * entry; Gson parses it and it passes between Android components as a Parcelable. Static helpers
 * walk a list of entries and patch the embedded recording or user in place, matching by recording
 * id or user id, so a list can reflect a view, like or follow without being fetched again.
 * Equality and hash code follow recording.id, so collections find entries by recording. The parcel
 * constructor and writeToParcel share one order of nested parcelables and fields, and the nested
 * UsherBean and StarBean follow the same pattern.
 */
package com.lorrenia.quasato.general.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.model.UserModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 录音作品
 */
public class Recordings implements Parcelable {

    public int singSongRank = 0;
    @SerializedName("tag_list")
    public List<RecordingRankTagBean> rankTags = new ArrayList<>();
    @SerializedName("rank_tag_info")
    public RecordingRankTagBean rankTagInfo = null;

    /**
     * 作品
     */
    public RecordingBean recording;

    public AwardBean award;

    /**
     * 用户
     */
    public UserModel user;
    /**
     * 歌曲
     */
    public SongBean song;

    /**
     * Preferred over user by getStartRecordingUser.
     */
    public UserModel user_invite;

    /**
     * 分享该作品的用户
     */
    public UserModel shared_by;

    /**
     * 比赛
     */
    public ContestBean contest;


    @SerializedName("teach_song")
    public SongBean teachSong;

    public StarBean star;

    public UsherBean usher;


    @SerializedName("r_info")
    public String rInfo;

    public RecordingBean recordingInvite;

    public boolean isShow = false;

    /**
     * Transient, so Gson skips it; it is also not written to the parcel.
     */
    public transient String duetSource;

    /**
     * Adds delta to the view count of every entry whose recording id equals recordingId, so
     * repeated entries of one recording all change; a null or empty list or an empty id changes
     * nothing.
     */
    public static void updateListViewNum(String recordingId, List<Recordings> recordings, int delta) {
        if (recordings != null && recordings.size() > 0) {
            for (Recordings recordings1 : recordings) {
                if (isSameRecord(recordingId, recordings1)) {
                    recordings1.updateViewNum(delta);
                }
            }
        }
    }

    /**
     * 更新所有的某个用户的关注状态
     */
    public static void updateListFollow(String userId, List<Recordings> recordings, boolean isFollowed) {
        if (recordings != null && recordings.size() > 0) {
            for (Recordings recordings1 : recordings) {
                recordings1.updateFollowIfSame(userId, isFollowed);
            }
        }
    }

    /**
     * Unlike updateFollowIfSame, this sets the flag without checking whose user it is.
     */
    public void updateFollow(boolean isFollowed) {
        if (user != null) {
            user.isFollowed = isFollowed;
        }
    }

    /**
     * Only an entry whose user id equals userId changes; an empty userId matches nothing.
     */
    public void updateFollowIfSame(String userId, boolean isFollowed) {
        if (user != null && !TextUtils.isEmpty(userId) && userId.equals(user.userID)) {
            user.isFollowed = isFollowed;
        }
    }

    /**
     * Each matching entry goes through updateLike, which skips entries already in the requested
     * state, so each count moves by at most one.
     */
    public static void updateListLike(String recordingId, List<Recordings> recordings, boolean has_liked) {
        if (recordings != null && recordings.size() > 0) {
            for (Recordings recordings1 : recordings) {
                if (isSameRecord(recordingId, recordings1)) {
                    recordings1.updateLike(has_liked);
                }
            }
        }
    }

    /**
     * Gives an empty string instead of null when there is no user, though user.userID itself may
     * still be null.
     */
    public String getUserId() {
        return user == null ? "" : user.userID;
    }

    @Override
    public boolean equals(Object obj) {
        // Equal only when both entries carry a recording and the ids match, with TextUtils.equals
        // treating two null ids as equal; an entry without a recording equals nothing, itself
        // included.
        return obj != null && obj instanceof Recordings && ((Recordings) obj).recording != null
                && recording != null && TextUtils.equals(((Recordings) obj).recording.id, recording.id);
    }

    @Override
    public int hashCode() {
        // Matches equals: entries with the same id hash alike, and a missing recording or id gives
        // 0.
        return recording != null && recording.id != null ? recording.id.hashCode() : 0;
    }

    public void updateViewNum(int delta) {
        if (recording != null) {
            // Views never fall below zero: with 2 views and delta -5 the sum is -3, which the next
            // line clamps to 0.
            this.recording.views += delta;
            this.recording.views = recording.views >= 0 ? recording.views : 0;
        }
    }

    public void updateLike(boolean has_liked) {
        // Acts only when the like state really changes, so repeating a call does not count twice;
        // unliking with 0 likes gives -1, which is clamped to 0.
        if (recording != null && recording.has_liked != has_liked) {
            recording.has_liked = has_liked;
            recording.likes = has_liked ? recording.likes + 1 : recording.likes - 1;
            recording.likes = recording.likes >= 0 ? recording.likes : 0;
        }
    }

    public boolean isMyRecording() {
        // Decided by UserManager's current user; an entry without a user is never mine.
        return user != null && UserManager.INSTANCE.isCurrentUser(user.userID);
    }

    public boolean isAudio() {
        return recording != null && isAudioType(recording.media_type);
    }

    public boolean isVideo() {
        if (recording == null || recording.media_type == null) {
            return false;
        }
        // Five video types, including video_freestyle; a media_type outside both this list and
        // isAudioType makes isAudio and isVideo both false.
        return recording.media_type.equals("video_native")
                || recording.media_type.equals("hook")
                || recording.media_type.equals("video_collab_invite")
                || recording.media_type.equals("video_collab_join")
                || recording.media_type.equals("video_freestyle");
    }

    public void updateCommentStatus(boolean isOpen) {
        if (recording == null) return;
        recording.comment_status = isOpen ? RecordingBean.COMMENT_STATUS_OPEN : RecordingBean.COMMENT_STATUS_CLOSED;
    }

    public boolean isCommentOpen() {
        return recording != null && recording.comment_status == RecordingBean.COMMENT_STATUS_OPEN;
    }

    /**
     * Any status other than COMMENT_STATUS_OPEN counts as closed, not only COMMENT_STATUS_CLOSED.
     */
    public static boolean isCommentOpen(int status) {
        return status == RecordingBean.COMMENT_STATUS_OPEN;
    }

    /**
     * A positive lyricStartTime wins; otherwise a hook recording with a song uses song.hookStart,
     * and anything else gives 0. For example lyricStartTime 0, media_type hook and hookStart 15000
     * give 15000.
     */
    public long getLyricStartOffsetTime() {

        long offset = 0;
        if (recording != null) {
            if(recording.lyricStartTime > 0){
                offset += recording.lyricStartTime;
            }else if (song != null && "hook".equals(recording.media_type)) {
                offset += song.hookStart;
            }
        }
        return offset;
    }

    /**
     * Null gives false; matching is exact and case-sensitive.
     */
    public static boolean isAudioType(String mediaType) {
        if (mediaType == null) {
            return false;
        }
        return mediaType.equals("audio") ||
                mediaType.equals("audio_collab_invite") ||
                mediaType.equals("audio_collab_join") ||
                mediaType.equals("audio_freestyle");
    }

    public UserModel getStartRecordingUser() {
        if (user_invite != null) {
            return user_invite;
        }
        return user;
    }

    public String getSongName() {
        return song != null ? song.title : "";
    }

    public RecordingBean getRecording() {
        return recording;
    }

    public UserModel getUser() {
        return user;
    }



    public boolean isTeachSong() {
        return this.teachSong != null;
    }



    public Recordings() {
    }

    /**
     * An empty id, a null entry or an entry without a recording gives false, so such entries never
     * match.
     */
    public static boolean isSameRecord(String recordingId, Recordings recordings) {
        if (TextUtils.isEmpty(recordingId) || recordings == null || recordings.recording == null) {
            return false;
        }
        if (recordingId.equals(recordings.recording.id)) return true;
        return false;
    }

    /**
     * Reads in the order writeToParcel writes. Each nested object is read with its own class's
     * loader so its CREATOR can be found, and a null written by writeParcelable comes back as
     * null.
     */
    protected Recordings(Parcel in) {
        recording = in.readParcelable(RecordingBean.class.getClassLoader());
        user = in.readParcelable(UserModel.class.getClassLoader());
        song = in.readParcelable(SongBean.class.getClassLoader());
        shared_by = in.readParcelable(UserModel.class.getClassLoader());
        user_invite = in.readParcelable(UserModel.class.getClassLoader());
        contest = in.readParcelable(ContestBean.class.getClassLoader());
        star = in.readParcelable(StarBean.class.getClassLoader());
        usher = in.readParcelable(UsherBean.class.getClassLoader());
        singSongRank = in.readInt();
        // createTypedArrayList builds a new list that replaces the field's initial empty one, and
        // gives null if a null list was written.
        rankTags = in.createTypedArrayList(RecordingRankTagBean.CREATOR);
        rankTagInfo = in.readParcelable(RecordingRankTagBean.class.getClassLoader());
        teachSong = in.readParcelable(SongBean.class.getClassLoader());
        rInfo = in.readString();
        recordingInvite = in.readParcelable(RecordingBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the fields written here survive a parcel round trip; keep this order in step with
        // the constructor.
        dest.writeParcelable(recording, flags);
        dest.writeParcelable(user, flags);
        dest.writeParcelable(song, flags);
        dest.writeParcelable(shared_by, flags);
        dest.writeParcelable(user_invite, flags);
        dest.writeParcelable(contest, flags);
        dest.writeParcelable(star, flags);
        dest.writeParcelable(usher, flags);

        dest.writeInt(singSongRank);
        dest.writeTypedList(rankTags);
        dest.writeParcelable(rankTagInfo, flags);
        dest.writeParcelable(teachSong, flags);
        dest.writeString(rInfo);
        dest.writeParcelable(recordingInvite, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Recordings> CREATOR = new Creator<Recordings>() {
        @Override
        public Recordings createFromParcel(Parcel in) {
            return new Recordings(in);
        }

        @Override
        public Recordings[] newArray(int size) {
            return new Recordings[size];
        }
    };

    /**
     * Reads and writes coverImage, description and url in that order, which differs from the
     * declaration order but is the same on both sides.
     */
    public static class UsherBean implements Parcelable {
        @SerializedName("cover_image_url")
        public String coverImage;

        @SerializedName("url")
        public String url;

        @SerializedName("description")
        public String description;


        public UsherBean() {

        }

        protected UsherBean(Parcel in) {
            coverImage = in.readString();
            description = in.readString();
            url = in.readString();
        }

        public static final Creator<UsherBean> CREATOR = new Creator<UsherBean>() {
            @Override
            public UsherBean createFromParcel(Parcel in) {
                return new UsherBean(in);
            }

            @Override
            public UsherBean[] newArray(int size) {
                return new UsherBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(coverImage);
            parcel.writeString(description);
            parcel.writeString(url);
        }
    }

    public static class StarBean implements Parcelable {
        public long starlight;
        public List<UserModel> users;


        public StarBean() {

        }

        /**
         * Reads starlight and then the user list, mirroring writeToParcel; createTypedArrayList
         * gives a new list, or null if null was written.
         */
        protected StarBean(Parcel in) {
            starlight = in.readLong();
            users = in.createTypedArrayList(UserModel.CREATOR);
        }

        public static final Creator<StarBean> CREATOR = new Creator<StarBean>() {
            @Override
            public StarBean createFromParcel(Parcel in) {
                return new StarBean(in);
            }

            @Override
            public StarBean[] newArray(int size) {
                return new StarBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeLong(starlight);
            parcel.writeTypedList(users);
        }
    }

    /**
     * Not Parcelable, and Recordings does not write award to the parcel, so it is filled only by
     * Gson.
     */
    public static class AwardBean {
        public String icon, text, deeplink;
    }
}

/*
 * Holds one recording as Gson parses it from JSON, with @SerializedName mapping JSON keys onto
 * fields, and carries it between Android components as a Parcelable. The parcel constructor and
 * writeToParcel move a fixed set of fields in one shared order, so the two must always change
 * together. Media-type predicates classify the recording by exact string match on media_type. The
 * chorus helpers derive a local file name from mp4_media_url, resolve it inside the download
 * directory given by StorageUtils, cache the absolute path in mChorusFilePath, and delete that
 * file on request.
 */
package com.lorrenia.quasato.general.bean;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.framework.utils.FileUtils;
import com.lorrenia.quasato.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecordingBean implements Parcelable {

    /**
     * Values of comment_status; Recordings treats only COMMENT_STATUS_OPEN as open, so any other
     * number reads as closed.
     */
    public static final int COMMENT_STATUS_OPEN = 0;
    public static final int COMMENT_STATUS_CLOSED = 1;


    @SerializedName("audio_url")
    public String audioUrl;// 歌曲伴奏路径（如果不为空就使用这个）


    public RecordingBean() {
    }

    public String id;

    public boolean is_public;

    public String user_id;

    @SerializedName("lyric_start")
    public long lyricStartTime;

    @SerializedName("lyric_end")
    public long lyricEndTime;

    public String media_type;

    public String media_url;

    public String web_url;

    @SerializedName("duration")
    public int duration;

    public int views;

    public int likes;

    public int shares;

    public int play_count;

    public boolean has_liked;

    public boolean has_favored;

    public String publish_time;

    public String recording_desc;

    public String promotion_id;

    public String promotion_url;

    public String cover_image;

    public String small_cover_image;

    public String song_id;

    public String recommend_reason;

    public String favorited_at;

    public boolean has_pined;

    public int num_comments;

    public String masterhls;

    public int comment_status;

    public int player;

    @SerializedName("start_recording_id")
    public String startRecordingId;

    public String start_recording_desc;

    @SerializedName("start_media_type")
    public String startMediaType;

    public String mp4_media_url;

    /**
     * Set by getChorusPath when a file name can be derived, and carried across parcels, so it can
     * still hold an earlier path when mp4_media_url no longer yields a name.
     */
    public String mChorusFilePath;
    public long mChorusFileSize;

    public String score;

    public String grade;

    public String joins;

    @SerializedName("share_mp4")
    public String shareMP4;

    @SerializedName("shares_channel")
    public int sharesChannel;


    @SerializedName("location")
    public String location;

    @SerializedName("distance")
    public String distance;

    @SerializedName("start_categories")
    public List<Category> startCategories = new ArrayList<Category>();

    /**
     * Starts as an empty list; the parcel constructor fills this same list rather than replacing
     * it.
     */
    @SerializedName("categories")
    public List<Category> categories = new ArrayList<Category>();

    @SerializedName("sm_id")
    public String smId;

    @SerializedName("sound_start_time")
    public int soundStartTime;

    @SerializedName("is_skip")
    public boolean isSkip;

    @SerializedName("bgm_use_num")
    public int bgmUseNum;

    @SerializedName("width")
    public int recordingWidth;

    @SerializedName("height")
    public int recordingHeight;

    @SerializedName("cover_width")
    public int recordingCoverWidth;

    @SerializedName("cover_height")
    public int recordingCoverHeight;

    /**
     * Being transient, Gson neither reads nor writes it, and the parcel methods leave it out too,
     * so it must be rebuilt after either kind of transfer.
     */
    public transient SpannableStringBuilder tagAndCategorySpannable;

    /**
     * Builds a local file name from the second-to-last path segment of mp4_media_url plus the
     * extension of the last one. For a URL whose path is /x/abc/clip.mp4 the segments are x, abc
     * and clip.mp4, giving abc.mp4. Returns null when the URL is empty, has fewer than two
     * segments, or the directory segment is empty or the text "null".
     */
    public String getChorusFileName(){
        if(!TextUtils.isEmpty(mp4_media_url)){
            Uri uri = Uri.parse(mp4_media_url);
            List<String> pathSegments = uri.getPathSegments();
            String dirName = null;
            // At least two segments are needed so that size() - 2 is a valid index; with one
            // segment there is no directory part.
            if (pathSegments!=null&&pathSegments.size() > 1){
                dirName = pathSegments.get(pathSegments.size() - 2);
            }
            if (!TextUtils.isEmpty(dirName)&&!TextUtils.equals(dirName,"null")) {
                String lastPathSegment = uri.getLastPathSegment();
                // The suffix keeps the dot, taken from the last '.' in the final segment; a final
                // segment without a '.' gives no suffix.
                int dotIndex = lastPathSegment.lastIndexOf(".");
                String suffix = dotIndex < 0 ? "" : lastPathSegment.substring(dotIndex, lastPathSegment.length());
                return dirName + suffix;
            }
        }
        return null;
    }

    /**
     * Removes the file that getChorusPath would point at, if it exists. Any exception, including
     * one from the storage path lookup, is caught and printed, so callers never see a failure; the
     * result of delete is not checked.
     */
    public void deleteChorusFile(Context context) {
        try {
            String chorusFileName = getChorusFileName();
            String downloadPath = StorageUtils.getDownloadPath(context);
            if (!TextUtils.isEmpty(chorusFileName) ) {
                File deleteFile = new File(downloadPath, chorusFileName);
                if (deleteFile.exists()) {
                    deleteFile.delete();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Looks up the storage path with the application context and creates the directory through
     * FileUtils when it is missing, then returns it either way.
     */
    public File getDownloadFileDir( Context context) {
        File downloadDir = new File(StorageUtils.getDownloadPath(context.getApplicationContext()));
        if (!downloadDir.exists()) {
            FileUtils.createDirectory(downloadDir);
        }
        return downloadDir;
    }

    /**
     * Resolves the chorus file inside the download directory, creating that directory if absent,
     * and stores the absolute path in mChorusFilePath. When no file name can be derived the field
     * is left untouched, so the result is whatever was set before (possibly restored from a
     * parcel) or null.
     */
    public String getChorusPath(Context context){
        File downloadDir = getDownloadFileDir(context);
        if(!TextUtils.isEmpty(getChorusFileName())) {
            mChorusFilePath = new File(downloadDir, getChorusFileName()).getAbsolutePath();
        }
        return mChorusFilePath;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel carries no field
     * names, so adding, removing or moving a read without the matching write shifts every later
     * value.
     */
    protected RecordingBean(Parcel in) {
        id = in.readString();
        // Booleans travel as a byte, 1 for true; any nonzero byte reads back as true.
        is_public = in.readByte() != 0;
        media_type = in.readString();
        media_url = in.readString();
        web_url = in.readString();
        views = in.readInt();
        likes = in.readInt();
        shares = in.readInt();
        play_count = in.readInt();
        has_liked = in.readByte() != 0;
        has_favored = in.readByte() != 0;
        publish_time = in.readString();
        recording_desc = in.readString();
        cover_image = in.readString();
        promotion_id = in.readString();
        promotion_url = in.readString();
        masterhls = in.readString();
        small_cover_image = in.readString();
        song_id = in.readString();
        user_id = in.readString();
        recommend_reason = in.readString();
        favorited_at = in.readString();
        has_pined = in.readByte() != 0;
        num_comments = in.readInt();
        comment_status = in.readInt();
        player = in.readInt();
        mp4_media_url = in.readString();
        mChorusFilePath = in.readString();
        mChorusFileSize = in.readLong();
        startRecordingId = in.readString();
        start_recording_desc = in.readString();
        startMediaType = in.readString();
        score = in.readString();
        grade = in.readString();
        joins = in.readString();
        shareMP4 = in.readString();
        sharesChannel = in.readInt();
        location = in.readString();
        distance = in.readString();
        // readTypedList fills the list made by the field initializer, which runs before this
        // constructor body, so categories is not null here.
        in.readTypedList(categories, Category.CREATOR);

        smId = in.readString();
        soundStartTime = in.readInt();
        isSkip = in.readByte() != 0;
        audioUrl = in.readString();

        bgmUseNum = in.readInt();
        recordingWidth = in.readInt();
        recordingHeight = in.readInt();
        recordingCoverWidth = in.readInt();
        recordingCoverHeight = in.readInt();

        lyricStartTime = in.readLong();
        lyricEndTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeByte((byte) (is_public ? 1 : 0));
        dest.writeString(media_type);
        dest.writeString(media_url);
        dest.writeString(web_url);
        dest.writeInt(views);
        dest.writeInt(likes);
        dest.writeInt(shares);
        dest.writeInt(play_count);
        dest.writeByte((byte) (has_liked ? 1 : 0));
        dest.writeByte((byte) (has_favored ? 1 : 0));
        dest.writeString(publish_time);
        dest.writeString(recording_desc);
        dest.writeString(cover_image);
        dest.writeString(promotion_id);
        dest.writeString(promotion_url);
        dest.writeString(masterhls);
        dest.writeString(small_cover_image);
        dest.writeString(song_id);
        dest.writeString(user_id);
        dest.writeString(recommend_reason);
        dest.writeString(favorited_at);
        dest.writeByte((byte) (has_pined ? 1 : 0));
        dest.writeInt(num_comments);
        dest.writeInt(comment_status);
        dest.writeInt(player);
        dest.writeString(mp4_media_url);
        dest.writeString(mChorusFilePath);
        dest.writeLong(mChorusFileSize);
        dest.writeString(startRecordingId);
        dest.writeString(start_recording_desc);
        dest.writeString(startMediaType);
        dest.writeString(score);
        dest.writeString(grade);
        dest.writeString(joins);
        dest.writeString(shareMP4);
        dest.writeInt(sharesChannel);
        dest.writeString(location);
        dest.writeString(distance);
        dest.writeTypedList(categories);

        dest.writeString(smId);
        dest.writeInt(soundStartTime);
        dest.writeInt((byte)(isSkip ? 1 : 0));
        dest.writeString(audioUrl);
        dest.writeInt(bgmUseNum);

        dest.writeInt(recordingWidth);
        dest.writeInt(recordingHeight);
        dest.writeInt(recordingCoverWidth);
        dest.writeInt(recordingCoverHeight);

        dest.writeLong(lyricStartTime);
        dest.writeLong(lyricEndTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by name to rebuild instances, for example when Recordings
     * calls readParcelable for its recording fields.
     */
    public static final Creator<RecordingBean> CREATOR = new Creator<RecordingBean>() {
        @Override
        public RecordingBean createFromParcel(Parcel in) {
            return new RecordingBean(in);
        }

        @Override
        public RecordingBean[] newArray(int size) {
            return new RecordingBean[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setIs_public(boolean is_public) {
        this.is_public = is_public;
    }

    /**
     * Each media-type predicate is an exact, case-sensitive match on media_type; a null or empty
     * media_type makes all of them false.
     */
    public boolean isAudioCollabInvite() {
        return !TextUtils.isEmpty(media_type) && TextUtils.equals(media_type, "audio_collab_invite");
    }

    public boolean isVideoCollabInvite() {
        return !TextUtils.isEmpty(media_type) && TextUtils.equals(media_type, "video_collab_invite");
    }

    public boolean isCollabInvite() {
        return isAudioCollabInvite() || isVideoCollabInvite();
    }

    public boolean isVideoCollabJoin() {
        return !TextUtils.isEmpty(media_type) && TextUtils.equals(media_type, "video_collab_join");
    }

    public boolean isAudioCollabJoin() {
        return !TextUtils.isEmpty(media_type) && TextUtils.equals(media_type, "audio_collab_join");
    }

    public boolean isAudioFreeStyle() {
        return !TextUtils.isEmpty(media_type) && TextUtils.equals(media_type, "audio_freestyle");
    }

    public boolean isCollabJoin() {
        return isVideoCollabJoin() || isAudioCollabJoin();
    }

    public boolean isNormalSoloAudio() {
        return !TextUtils.isEmpty(media_type) && TextUtils.equals(media_type, "audio");
    }

    public boolean isNormalSoloVideo() {
        return !TextUtils.isEmpty(media_type) && TextUtils.equals(media_type, "video_native");
    }

    public boolean isNormalSoloHook() {
        return !TextUtils.isEmpty(media_type) && TextUtils.equals(media_type, "hook");
    }

    /**
     * hook counts as a solo alongside audio and video_native.
     */
    public boolean isNormalSolo() {
        return isNormalSoloAudio() || isNormalSoloVideo() || isNormalSoloHook();
    }

    /**
     * True for the four audio types audio, audio_freestyle, audio_collab_join and
     * audio_collab_invite, the same set Recordings.isAudioType accepts.
     */
    public boolean isAudioRecordMediaType() {
        return isNormalSoloAudio() || isAudioFreeStyle() || isAudioCollabJoin() || isAudioCollabInvite();
    }

    public String getRecordingDesc() {
        return recording_desc;
    }

    /**
     * An empty audioUrl counts as absent, so the fallback is media_url, which may itself be null.
     */
    public String getBgmUrl() {
        return !TextUtils.isEmpty(audioUrl) ? audioUrl : media_url;
    }
}

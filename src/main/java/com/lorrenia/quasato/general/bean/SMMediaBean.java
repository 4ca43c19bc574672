/*
 * Holds the recording, song, users and media type that describe one piece of media. It is filled
 * from JSON through Gson keys and carried between Android components as a Parcelable. Song fields
 * are reached through getters and chaining setters that read and write the nested song object. The
 * start-recording accessors choose between the invited user and the plain user. The media type
 * checks call MediaTypeUtils and combine into solo and chorus groups, and the parcel constructor
 * must read fields in exactly the order writeToParcel writes them.
 */
package com.lorrenia.quasato.general.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import com.google.gson.annotations.SerializedName;
import com.quasato.app.model.GetUserSongResponse;
import com.lorrenia.framework.App;
import com.lorrenia.quasato.user.model.UserModel;
import com.lorrenia.quasato.utils.MediaTypeUtils;
import com.lorrenia.quasato.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SMMediaBean implements Parcelable {

    @SerializedName("recording")
    public RecordingBean recording;

    @SerializedName("user")
    public UserModel user;

    @SerializedName("song")
    public SongBean song = new SongBean();

    @SerializedName("userInvite")
    public UserModel userInvite;

    @SerializedName("mMediaType")
    private String mMediaType;

    @SerializedName("chorusRuleId")
    public long chorusRuleId;

    @SerializedName("playerList")
    public List<Integer> playerList;

    @SerializedName("reportFromSource")
    private String reportFromSource;

    @SerializedName("lyricStartTime")
    private int lyricStartTime;

    /**
     * Stays -1 when the bean is built with the no-arg constructor, or when Gson reads JSON without
     * this key, because Gson keeps field initializers when a no-arg constructor exists.
     */
    @SerializedName("index")
    private int index = -1;

    /**
     * Has the same -1 default as index; it is parceled but has no accessor and is not printed by
     * toString.
     */
    @SerializedName("tagId")
    public long tagId = -1;

    /**
     * Both paths are absolute paths set by updateRepairVoiceParams; they are parceled but left out
     * of toString.
     */
    @SerializedName("correctLyricFilePath")
    public String correctLyricFilePath;
    @SerializedName("dictBinFilePath")
    public String dictBinFilePath;

    @SerializedName("rInfo")
    private String rInfo;

    @SerializedName("duetSource")
    private String duetSource;

    /**
     * Rebuilds a bean by reading the fifteen parceled values in the same order writeToParcel wrote
     * them; a change to one method must be mirrored in the other, or later fields are read from
     * the wrong place.
     */
    protected SMMediaBean(Parcel in) {
        recording = in.readParcelable(RecordingBean.class.getClassLoader());
        user = in.readParcelable(UserModel.class.getClassLoader());
        song = in.readParcelable(SongBean.class.getClassLoader());
        userInvite = in.readParcelable(UserModel.class.getClassLoader());
        mMediaType = in.readString();
        chorusRuleId = in.readLong();
        // readList fills an existing list rather than returning one, so a fresh ArrayList has to
        // be created first.
        playerList = new ArrayList<>();
        in.readList(playerList, Integer.class.getClassLoader());
        reportFromSource = in.readString();
        lyricStartTime = in.readInt();
        index = in.readInt();
        tagId = in.readLong();
        correctLyricFilePath = in.readString();
        dictBinFilePath = in.readString();
        rInfo = in.readString();
        duetSource = in.readString();
    }

    /**
     * Copies the chorus rule and player list from a user-song response; the list reference is
     * assigned directly, so this bean and the response share the same list object.
     */
    public void updateParams(GetUserSongResponse res) {
        this.chorusRuleId = res.chorusRuleId;
        this.playerList = res.playerList;
    }

    public SMMediaBean() {
    }

    public String getMedia_type() {
        return mMediaType;
    }

    /**
     * Returns this so calls can be chained, like the other set methods that return SMMediaBean.
     */
    public SMMediaBean setMediaType(String type) {
        mMediaType = type;
        return this;
    }

    public String getCoverImgUrl() {
        return song.cover_image;
    }

    public String getSongerName() {
        return song.artist;
    }

    public String getSongId() {
        if (song != null) {
            return song.id;
        }
        return null;
    }

    public String getSongName() {
        return song.title;
    }

    public int getHookEnd() {
        return song.hookEnd;
    }

    public int getHookStart() {
        return song.hookStart;
    }

    public long getDurationTime() {
        // Widens song.duration to long; setDurationTime stores an int into the same field.
        return (long) song.duration;
    }

    public boolean isVip() {
        return song.is_vip;
    }

    public int getTokenPrice() {
        return song.token_price;
    }

    public int getIndex() {
        return index;
    }

    public int getStatus() {
        return song.status;
    }

    public String getDescription() {
        return song.description;
    }

    public String getStartRecordingUserName() {
        // Prefers the invited user over the plain user; when both are null it falls back to an
        // empty string, whereas the avatar getter falls back to null.
        return (userInvite != null) ? userInvite.stageName : (user != null) ? user.stageName : "";
    }

    public String getStartRecordingUserAvatar() {
        return (userInvite != null) ? userInvite.avatar : (user != null) ? user.avatar : null;
    }

    public UserModel getStartRecordingUser() {
        return (userInvite != null) ? userInvite : (user != null) ? user : null;
    }

    public int getStartRecordingPlayer() {
        // for an invited user the player side is swapped
        if (userInvite != null && recording != null) {
            // Mirrors the side: a recorded player of 1 gives 2, 2 gives 1, and any other value
            // gives 0; without an invited user the recorded value is returned unchanged, or 0 when
            // there is no recording.
            if (recording.player == 1) {
                return 2;
            } else if (recording.player == 2) {
                return 1;
            } else {
                return 0;
            }
        }
        return recording != null ? recording.player : 0;
    }

    public String getStartRecordingsId() {
        // With an invited user and a recording this returns the recording's startRecordingId,
        // otherwise the recording's own id, and an empty string when there is no recording.
        return (userInvite != null && recording != null) ? recording.startRecordingId : (recording != null) ? recording.id : "";
    }

    public String getStartRecordingCover() {
        return recording != null ? recording.cover_image : "";
    }

    public SMMediaBean setRecording(RecordingBean recording) {
        this.recording = recording;
        return this;
    }

    public SMMediaBean setUser(UserModel user) {
        this.user = user;
        return this;
    }

    public SMMediaBean setSong(SongBean song) {
        this.song = song;
        return this;
    }

    public SMMediaBean setUserInvite(UserModel userInvite) {
        this.userInvite = userInvite;
        return this;
    }

    /**
     * The song setters from here on write through the current song object, so they need a non-null
     * song and change whatever SongBean setSong last installed.
     */
    public SMMediaBean setSongId(String id) {
        this.song.id = id;
        return this;
    }

    public SMMediaBean setSongName(String songName) {
        this.song.title = songName;
        return this;
    }

    public SMMediaBean setSongerName(String songerName) {
        this.song.artist = songerName;
        return this;
    }

    public SMMediaBean setDescription(String description) {
        this.song.description = description;
        return this;
    }

    public SMMediaBean setCoverImgUrl(String coverImgUrl) {
        this.song.cover_image = coverImgUrl;
        return this;
    }

    public SMMediaBean setVip(boolean vip) {
        this.song.is_vip = vip;
        return this;
    }

    public SMMediaBean setTokenPrice(int tokenPrice) {
        this.song.token_price = tokenPrice;
        return this;
    }

    public SMMediaBean setDurationTime(int durationTime) {
        this.song.duration = durationTime;
        return this;
    }

    public SMMediaBean setHookStart(int hookStart) {
        this.song.hookStart = hookStart;
        return this;
    }

    public SMMediaBean setHookEnd(int hookEnd) {
        this.song.hookEnd = hookEnd;
        return this;
    }

    public SMMediaBean setStatus(int status) {
        this.song.status = status;
        return this;
    }

    public SMMediaBean setIndex(int index) {
        this.index = index;
        return this;
    }

    public SMMediaBean setDuetSource(String source) {
        duetSource = source;
        return this;
    }

    public String getDuetSource() {
        return duetSource;
    }

    public SMMediaBean setRInfo(String rInfo) {
        this.rInfo = rInfo;
        return this;
    }

    public String getRInfo() {
        return rInfo;
    }

    public RecordingBean getRecording() {
        return recording;
    }

    public UserModel getUser() {
        return user;
    }

    public SongBean getSong() {
        return song;
    }

    public UserModel getUserInvite() {
        return userInvite;
    }

    public boolean isStatusValid() {
        // True for status 2 or Integer.MIN_VALUE; any other status, including 0, counts as
        // invalid.
        return this.song.status == 2 || this.song.status == Integer.MIN_VALUE;
    }

    public String getReportFromSource() {
        return reportFromSource;
    }

    public void setReportFromSource(String reportFromSource) {
        this.reportFromSource = reportFromSource;
    }

    public int getLyricStartTime() {
        return lyricStartTime;
    }

    public void setLyricStartTime(int lyricStartTime) {
        this.lyricStartTime = lyricStartTime;
    }

    public boolean isHookeEnable() {
        return song.isHookeEnable();
    }

    public boolean isChorusEnable() {
        return song.isChorusEnable();
    }

    public boolean isSoloHookMediaType() {
        return MediaTypeUtils.isSoloHook(mMediaType);
    }

    public boolean isSoloAudioMediaType() {
        return MediaTypeUtils.isSoloAudio(mMediaType);
    }

    public boolean isSoloVideoMediaType() {
        return MediaTypeUtils.isSoloVideo(mMediaType);
    }

    public boolean isAudioCollabInviteMediaType() {
        return MediaTypeUtils.isAudioCollabInvite(mMediaType);
    }

    public boolean isVideoCollabInviteMediaType() {
        return MediaTypeUtils.isVideoCollabInvite(mMediaType);
    }

    public boolean isAudioCollabJoinMediaType() {
        return MediaTypeUtils.isAudioCollabJoin(mMediaType);
    }

    public boolean isVideoCollabJoinMediaType() {
        return MediaTypeUtils.isVideoCollabJoin(mMediaType);
    }

    /**
     * True for any audio or video collab type, whether invite or join; isChorusJoin and
     * isChorusInvite below split the same four checks by role.
     */
    public boolean isChorus() {
        return isAudioCollabInviteMediaType() || isAudioCollabJoinMediaType() || isVideoCollabInviteMediaType() || isVideoCollabJoinMediaType();
    }

    public boolean isSoloMediaType() {
        return isSoloAudioMediaType() || isSoloVideoMediaType();
    }

    public boolean isChorusJoin() {
        return isAudioCollabJoinMediaType() || isVideoCollabJoinMediaType();
    }

    public boolean isChorusInvite() {
        return isAudioCollabInviteMediaType() || isVideoCollabInviteMediaType();
    }

    /**
     * 获取推荐的剪辑时间
     */
    public Pair<Long, Long> getClipRecommendTime() {
        // Starts from (0, 0). The song hook range is taken when hookEnd is greater than both
        // hookStart and 0, and a valid recording lyric range then overrides it. For example, hook
        // 30000 to 60000 with lyric 10000 to 20000 yields (10000, 20000); with lyricEndTime 0 it
        // yields (30000, 60000).
        long start = 0;
        long end = 0;
        if (getHookEnd() > getHookStart() && getHookEnd() > 0) {
            start = getHookStart();
            end = getHookEnd();
        }
        if (recording != null) {
            if (recording.lyricEndTime > 0 && recording.lyricEndTime > recording.lyricStartTime) {
                start = recording.lyricStartTime;
                end = recording.lyricEndTime;
            }
        }
        return new Pair<>(start, end);
    }

    public static final Creator<SMMediaBean> CREATOR = new Creator<SMMediaBean>() {
        @Override
        public SMMediaBean createFromParcel(Parcel in) {
            return new SMMediaBean(in);
        }

        @Override
        public SMMediaBean[] newArray(int size) {
            return new SMMediaBean[size];
        }
    };

    @Override
    public String toString() {
        // Prints userInvite under the label userStartRecording and leaves out tagId and the two
        // file paths.
        return "SMMediaBean{" +
                "chorusRuleId=" + chorusRuleId +
                ", index=" + index +
                ", lyricStartTime=" + lyricStartTime +
                ", mMediaType='" + mMediaType + '\'' +
                ", playerList=" + playerList +
                ", recording=" + recording +
                ", reportFromSource='" + reportFromSource + '\'' +
                ", song=" + song +
                ", user=" + user +
                ", userStartRecording=" + userInvite +
                ", rInfo=" + rInfo +
                ", duetSource=" + duetSource +
                '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the parcel constructor field for field; writeParcelable also
        // records each nested object's class so it can be rebuilt there.
        dest.writeParcelable(recording, flags);
        dest.writeParcelable(user, flags);
        dest.writeParcelable(song, flags);
        dest.writeParcelable(userInvite, flags);
        dest.writeString(mMediaType);
        dest.writeLong(chorusRuleId);
        dest.writeList(playerList);
        dest.writeString(reportFromSource);
        dest.writeInt(lyricStartTime);
        dest.writeInt(index);
        dest.writeLong(tagId);
        dest.writeString(correctLyricFilePath);
        dest.writeString(dictBinFilePath);
        dest.writeString(rInfo);
        dest.writeString(duetSource);
    }

    /**
     * Resolves each relative path against the app's download directory and stores the absolute
     * form; a null argument leaves the matching field unchanged, so the two paths can be updated
     * separately.
     */
    public void updateRepairVoiceParams(String correctLyricPath, String voiceModePath) {
        if (correctLyricPath != null) {
            File file = new File(StorageUtils.getDownloadPath(App.INSTANCE), correctLyricPath);
            correctLyricFilePath = file.getAbsolutePath();
        }
        if (voiceModePath != null) {
            File file = new File(StorageUtils.getDownloadPath(App.INSTANCE), voiceModePath);
            dictBinFilePath = file.getAbsolutePath();
        }
    }
}

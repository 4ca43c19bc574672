/*
 * Holds one recording's metadata and editing state: song and user identifiers, file paths, publish
 * details, effect and volume settings, draft progress and composition data. Most fields are
 * private with accessors, while startTime, endTime and enabled are public. The recording type is a
 * small integer read by several methods: getRecordingType turns null into 2, isAudio and isVideo
 * split 0 to 8 into two disjoint sets, and getTypeName and getTypeLabel map each value to a text
 * label. The long constructor fills everything except lyricStartTime, isChecked and enabled, which
 * only later writes change.
 */
package com.lorrenia.quasato;

public class MyRecordings {

    /* 数据库主键 */
    private Long id;

    /* 录音者-用户ID */
    private String userId;

    /* 录音的歌曲 - 歌曲ID */
    private String songId;

    /* 录音的歌曲 - 歌曲名字 */
    private String songName;

    /* 录音的歌曲 - 歌手名字 */
    private String singerName;

    /* 录音的类型 */
    private Integer recordingType;

    /* 录音的文件路径 */
    private String recordingPath;

    /* 录音的封面 */
    private String coverPath;

    /* 录音的时间 */
    private Long recordingTime;

    /* 录音的时长 */
    private Long recordingDuration;

    /* 录音是否演唱完歌曲 */
    private Boolean isSingComplete;

    /* 录音奖励的金币数量 */
    private Integer rewardCoins;

    /* 录音的recordingId */
    private String recordingId;

    /* 录音是否已发布 */
    private Boolean isPublish;

    /* 录音的播放链接 */
    private String webUrl;

    /* 录音的描述 */
    private String publishDes;

    /* 录音的发布类型 */
    private String publishType;

    /* 视频录音的分辨率 */
    private String resolution;


    /* 摄像头类型 */
    private Integer cameraType;

    /* 音调 */
    private Integer tone;

    /**
     * Like tone and cameraType, a boxed Integer that stays null until set, so getBeauty can return
     * null.
     */
    private Integer beauty;

    /* 视频滤镜 */
    private String videoFilter;

    /* 自动修音 */
    private String autoTune;

    /* 音效 */
    private String audioEffect;

    /* 录音的扩展 */
    private String extras;

    /* 是否保存到本地 */
    private Boolean isSaveLocal;

    /* 歌曲图片链接 */
    private String songImgUrl;

    /* 录音的文件大小 */
    private Long recordingFileSize;

    /* 歌词文件链接 */
    private String lyricUrl;

    /* hook歌曲开始时间 */
    private Long hookStart;

    /* hook歌曲结束时间 */
    private Long hookEnd;

    /* 录音创建时间 */
    private Long createAt;

    /* 保存到草稿箱，是否点击 */
    private Boolean isClickedInDrafts;

    /* 音频播放器播放类型 */
    private Integer player;

    private String startRecordingId;

    /**
     * A boxed Long, so getChorusRuleId returns null when no value was supplied.
     */
    private Long chorusRuleId;

    /* 演唱的分数 */
    private String score;
    /* 演唱的等级 */
    private String grade;

    /**
     * These five counters and volumes are primitive ints, so unlike the boxed fields above they
     * read 0 rather than null when never set.
     */
    private int userSentences;
    private int lyricSentences;
    private int voiceVolume;
    private int musicVolume;
    private int delayTime;

    /* 草稿箱保存时的进度 */
    private int saveDraftProgress;

    /* 合成状态与参数 */
    private boolean isComposing = false;
    /**
     * The two InJson fields and composeSettings are kept as raw strings; nothing in this class
     * parses them.
     */
    private String composeParamsInJson;
    private String uploadInfoInJson;
    private String composeSettings;

    /**
     * Has a setter but no getter and is not taken by the full constructor, so its value shows up
     * only in toString.
     */
    private int lyricStartTime;

    /**
     * A float, unlike the other numeric settings; 0.0 until setSpeed or the full constructor sets
     * it.
     */
    private float speed;
    /* 录音音量 */
    private int recordingVolume;
    /* 伴奏音量 */
    private int accompanimentVolume;
    /* 是否循环播放 */
    private boolean isLooping;
    /**
     * progress is separate from saveDraftProgress; each has its own accessors and neither is
     * derived from the other.
     */
    private int progress;

    /**
     * Public, with getters but no setters; written by the long constructor and the DAO.
     */
    public long startTime;
    /**
     * Like startTime, public and without a setter; getEndTime returns it as stored.
     */
    public long endTime;

    /**
     * Not in the full constructor, so an instance built by either constructor starts false; only
     * setChecked changes it.
     */
    private boolean isChecked;

    /**
     * Public, default false, and without accessors; neither constructor nor toString touches it,
     * so only direct field writes change it.
     */
    public boolean enabled = false;

    /**
     * Leaves every boxed field null and every primitive 0 or false; getRecordingType still reports
     * 2 for such an instance, while isAudio and isVideo both return false.
     */
    public MyRecordings() {
    }

    /**
     * Arguments are positional and many neighbours share a type, such as the runs of Strings and
     * the ints from userSentences to delayTime, so swapped values compile without warning; the
     * order must match the parameter list exactly.
     */
    public MyRecordings(Long id, String userId, String songId, String songName,
                        String singerName, Integer recordingType, String recordingPath,
                        String coverPath, Long recordingTime, Long recordingDuration,
                        Boolean isSingComplete, Integer rewardCoins, String recordingId,
                        Boolean isPublish, String webUrl, String publishDes, String publishType,
                        String resolution, Integer cameraType, Integer tone, Integer beauty,
                        String videoFilter, String autoTune, String audioEffect,
                        String extras, Boolean isSaveLocal, String songImgUrl,
                        Long recordingFileSize, String lyricUrl, Long hookStart, Long hookEnd,
                        Long createAt, Boolean isClickedInDrafts, Integer player,
                        String startRecordingId, Long chorusRuleId, String score, String grade, int userSentences,
                        int lyricSentences, int voiceVolume, int musicVolume,
                        int delayTime, int saveDraftProgress, boolean isComposing,
                        String composeParamsInJson, String uploadInfoInJson,
                        String composeSettings, float speed, int recordingVolume, int accompanimentVolume,
                        boolean isLooping, int progress, long startTime, long endTime) {
        this.id = id;
        this.userId = userId;
        this.songId = songId;
        this.songName = songName;
        this.singerName = singerName;
        this.recordingType = recordingType;
        this.recordingPath = recordingPath;
        this.coverPath = coverPath;
        this.recordingTime = recordingTime;
        this.recordingDuration = recordingDuration;
        this.isSingComplete = isSingComplete;
        this.rewardCoins = rewardCoins;
        this.recordingId = recordingId;
        this.isPublish = isPublish;
        this.webUrl = webUrl;
        this.publishDes = publishDes;
        this.publishType = publishType;
        this.resolution = resolution;
        this.cameraType = cameraType;
        this.tone = tone;
        this.beauty = beauty;
        this.videoFilter = videoFilter;
        this.autoTune = autoTune;
        this.audioEffect = audioEffect;
        this.extras = extras;
        this.isSaveLocal = isSaveLocal;
        this.songImgUrl = songImgUrl;
        this.recordingFileSize = recordingFileSize;
        this.lyricUrl = lyricUrl;
        this.hookStart = hookStart;
        this.hookEnd = hookEnd;
        this.createAt = createAt;
        this.isClickedInDrafts = isClickedInDrafts;
        this.player = player;
        this.startRecordingId = startRecordingId;
        this.chorusRuleId = chorusRuleId;
        this.score = score;
        this.grade = grade;
        this.userSentences = userSentences;
        this.lyricSentences = lyricSentences;
        this.voiceVolume = voiceVolume;
        this.musicVolume = musicVolume;
        this.delayTime = delayTime;
        this.saveDraftProgress = saveDraftProgress;
        this.isComposing = isComposing;
        this.composeParamsInJson = composeParamsInJson;
        this.uploadInfoInJson = uploadInfoInJson;
        this.composeSettings = composeSettings;
        this.speed = speed;
        this.recordingVolume = recordingVolume;
        this.accompanimentVolume = accompanimentVolume;
        this.isLooping = isLooping;
        this.progress = progress;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getSingerName() {
        return singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    /**
     * Falls back to 2 when the field is null, so callers never see null here; isAudio, isVideo,
     * getTypeName, getTypeLabel and toString read the raw field instead. Example: with
     * recordingType null this returns 2, yet isAudio() is false and getTypeName() returns an empty
     * string.
     */
    public Integer getRecordingType() {
        return recordingType != null ? recordingType : 2;
    }

    public void setRecordingType(Integer recordingType) {
        this.recordingType = recordingType;
    }

    public String getRecordingPath() {
        return recordingPath;
    }

    public void setRecordingPath(String recordingPath) {
        this.recordingPath = recordingPath;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public Long getRecordingTime() {
        return recordingTime;
    }

    public void setRecordingTime(Long recordingTime) {
        this.recordingTime = recordingTime;
    }

    public Long getRecordingDuration() {
        return recordingDuration;
    }

    public void setRecordingDuration(Long recordingDuration) {
        this.recordingDuration = recordingDuration;
    }

    /**
     * Returns the boxed value, which may be null; unboxing it in a condition would then throw
     * NullPointerException. The same holds for isPublish, isSaveLocal and isClickedInDrafts.
     */
    public Boolean isSingComplete() {
        return isSingComplete;
    }

    public void setSingComplete(Boolean singComplete) {
        isSingComplete = singComplete;
    }

    public Integer getRewardCoins() {
        return rewardCoins;
    }

    public void setRewardCoins(Integer rewardCoins) {
        this.rewardCoins = rewardCoins;
    }

    public String getRecordingId() {
        return recordingId;
    }

    public void setRecordingId(String recordingId) {
        this.recordingId = recordingId;
    }

    public Boolean isPublish() {
        return isPublish;
    }

    public void setPublish(Boolean publish) {
        isPublish = publish;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getPublishDes() {
        return publishDes;
    }

    public void setPublishDes(String publishDes) {
        this.publishDes = publishDes;
    }

    public String getPublishType() {
        return publishType;
    }

    public void setPublishType(String publishType) {
        this.publishType = publishType;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public Integer getCameraType() {
        return cameraType;
    }

    public void setCameraType(Integer cameraType) {
        this.cameraType = cameraType;
    }

    public Integer getTone() {
        return tone;
    }

    public void setTone(Integer tone) {
        this.tone = tone;
    }

    public Integer getBeauty() {
        return beauty;
    }

    public void setBeauty(Integer beauty) {
        this.beauty = beauty;
    }

    public String getVideoFilter() {
        return videoFilter;
    }

    public void setVideoFilter(String videoFilter) {
        this.videoFilter = videoFilter;
    }

    public String getAutoTune() {
        return autoTune;
    }

    public void setAutoTune(String autoTune) {
        this.autoTune = autoTune;
    }

    public String getAudioEffect() {
        return audioEffect;
    }

    public void setAudioEffect(String audioEffect) {
        this.audioEffect = audioEffect;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public Boolean isSaveLocal() {
        return isSaveLocal;
    }

    public void setSaveLocal(Boolean saveLocal) {
        isSaveLocal = saveLocal;
    }

    public String getSongImgUrl() {
        return songImgUrl;
    }

    public void setSongImgUrl(String songImgUrl) {
        this.songImgUrl = songImgUrl;
    }

    public Long getRecordingFileSize() {
        return recordingFileSize;
    }

    public void setRecordingFileSize(Long recordingFileSize) {
        this.recordingFileSize = recordingFileSize;
    }

    public String getLyricUrl() {
        return lyricUrl;
    }

    public void setLyricUrl(String lyricUrl) {
        this.lyricUrl = lyricUrl;
    }

    public Long getHookStart() {
        return hookStart;
    }

    public void setHookStart(Long hookStart) {
        this.hookStart = hookStart;
    }

    public Long getHookEnd() {
        return hookEnd;
    }

    public void setHookEnd(Long hookEnd) {
        this.hookEnd = hookEnd;
    }

    public Long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(Long createAt) {
        this.createAt = createAt;
    }

    public Boolean isClickedInDrafts() {
        return isClickedInDrafts;
    }

    public void setClickedInDrafts(Boolean clickedInDrafts) {
        isClickedInDrafts = clickedInDrafts;
    }

    public Integer getPlayer() {
        return player;
    }

    public void setPlayer(Integer player) {
        this.player = player;
    }

    public String getStartRecordingId() {
        return startRecordingId;
    }

    public void setStartRecordingId(String startRecordingId) {
        this.startRecordingId = startRecordingId;
    }

    public Long getChorusRuleId() {
        return chorusRuleId;
    }

    public void setChorusRuleId(Long chorusRuleId) {
        this.chorusRuleId = chorusRuleId;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setLyricStartTime(int lyricStartTime) {
        this.lyricStartTime = lyricStartTime;
    }

    /**
     * Treats types 2, 3, 5 and 7 as audio; the null check comes first because the comparisons
     * below unbox the field. Example: type 7 returns true here and "audio_freestyle" from
     * getTypeName.
     */
    public boolean isAudio() {
        if (recordingType == null) {
            return false;
        }
        return recordingType == 2 || recordingType == 3 ||
                recordingType == 5 || recordingType == 7;
    }

    /**
     * Treats types 0, 1, 4, 6 and 8 as video, so each value from 0 to 8 is exactly one of audio or
     * video, and anything else, such as 9 or -1, is neither.
     */
    public boolean isVideo() {
        if (recordingType == null) {
            return false;
        }
        return recordingType == 0 || recordingType == 1
                || recordingType == 4 || recordingType == 6
                || recordingType == 8;
    }

    /**
     * Maps each type from 0 to 8 to a fixed label; null and unknown values both yield an empty
     * string. Example: type 3 gives "audio_collab_invite", and isAudio() is true for it.
     */
    public String getTypeName() {
        if (recordingType == null) {
            return "";
        }
        // The switch unboxes recordingType, which is why the null check above must come first.
        switch (recordingType) {
            case 0:
                return "hook";

            case 2:
                return "audio";
            case 3:
                return "audio_collab_invite";
            case 4:
                return "video_collab_invite";
            case 5:
                return "audio_collab_join";
            case 6:
                return "video_collab_join";
            case 1:
                return "video_native";
            case 7:
                return "audio_freestyle";
            case 8:
                return "video_freestyle";

            // Reached for any value outside 0 to 8.
            default:
                return "";
        }

    }

    /**
     * Same mapping as getTypeName except type 1, which takes its label from
     * MediaConfig.VIDEO instead of the literal "video_native".
     */
    public String getTypeLabel() {
        if (recordingType == null) {
            return "";
        }
        // Cases other than 1 return the same literals as getTypeName, so a change to one switch
        // needs the same change in the other.
        switch (recordingType) {
            case 0:
                return "hook";

            case 2:
                return "audio";
            case 3:
                return "audio_collab_invite";
            case 4:
                return "video_collab_invite";
            case 5:
                return "audio_collab_join";
            case 6:
                return "video_collab_join";
            case 1:
                return MediaConfig.VIDEO;
            case 7:
                return "audio_freestyle";
            case 8:
                return "video_freestyle";

            default:
                return "";
        }

    }

    /**
     * Compares with the literal on the left so a null publishType gives false instead of throwing;
     * any other text, including a different letter case, is not public.
     */
    public boolean isPublic() {
        return "public".equals(publishType);
    }

    public int getUserSentences() {
        return userSentences;
    }

    public void setUserSentences(int userSentences) {
        this.userSentences = userSentences;
    }

    public int getLyricSentences() {
        return lyricSentences;
    }

    public void setLyricSentences(int lyricSentences) {
        this.lyricSentences = lyricSentences;
    }

    public int getVoiceVolume() {
        return voiceVolume;
    }

    public void setVoiceVolume(int voiceVolume) {
        this.voiceVolume = voiceVolume;
    }

    public int getMusicVolume() {
        return musicVolume;
    }

    public void setMusicVolume(int musicVolume) {
        this.musicVolume = musicVolume;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public int getSaveDraftProgress() {
        return saveDraftProgress;
    }

    public void setSaveDraftProgress(int saveDraftProgress) {
        this.saveDraftProgress = saveDraftProgress;
    }

    public boolean isComposing() {
        return isComposing;
    }

    public void setComposing(boolean composing) {
        isComposing = composing;
    }

    @Override
    public String toString() {
        // Prints the raw recordingType, so a null shows as null rather than the 2 from
        // getRecordingType. It omits composeSettings, speed, recordingVolume, accompanimentVolume,
        // isLooping, progress, startTime, endTime and enabled, but includes lyricStartTime and
        // isChecked, which the full constructor does not set.
        return "MyRecordings{" +
                "id=" + id +
                ", userId='" + userId + '\'' +
                ", songId='" + songId + '\'' +
                ", songName='" + songName + '\'' +
                ", singerName='" + singerName + '\'' +
                ", recordingType=" + recordingType +
                ", recordingPath='" + recordingPath + '\'' +
                ", coverPath='" + coverPath + '\'' +
                ", recordingTime=" + recordingTime +
                ", recordingDuration=" + recordingDuration +
                ", isSingComplete=" + isSingComplete +
                ", rewardCoins=" + rewardCoins +
                ", recordingId='" + recordingId + '\'' +
                ", isPublish=" + isPublish +
                ", webUrl='" + webUrl + '\'' +
                ", publishDes='" + publishDes + '\'' +
                ", publishType='" + publishType + '\'' +
                ", resolution='" + resolution + '\'' +
                ", cameraType=" + cameraType +
                ", tone=" + tone +
                ", beauty=" + beauty +
                ", videoFilter='" + videoFilter + '\'' +
                ", autoTune='" + autoTune + '\'' +
                ", audioEffect='" + audioEffect + '\'' +
                ", extras='" + extras + '\'' +
                ", isSaveLocal=" + isSaveLocal +
                ", songImgUrl='" + songImgUrl + '\'' +
                ", recordingFileSize=" + recordingFileSize +
                ", lyricUrl='" + lyricUrl + '\'' +
                ", hookStart=" + hookStart +
                ", hookEnd=" + hookEnd +
                ", createAt=" + createAt +
                ", isClickedInDrafts=" + isClickedInDrafts +
                ", player=" + player +
                ", startRecordingId='" + startRecordingId + '\'' +
                ", chorusRuleId=" + chorusRuleId +
                ", score='" + score + '\'' +
                ", grade='" + grade + '\'' +
                ", userSentences=" + userSentences +
                ", lyricSentences=" + lyricSentences +
                ", voiceVolume=" + voiceVolume +
                ", musicVolume=" + musicVolume +
                ", delayTime=" + delayTime +
                ", saveDraftProgress=" + saveDraftProgress +
                ", isComposing=" + isComposing +
                ", composeParamsInJson='" + composeParamsInJson + '\'' +
                ", uploadInfoInJson='" + uploadInfoInJson + '\'' +
                ", lyricStartTime=" + lyricStartTime +
                ", isChecked=" + isChecked +
                '}';
    }

    /**
     * Returns the same field as isComposing(); the two are interchangeable.
     */
    public boolean isComposingState() {
        return isComposing;
    }
    /**
     * Returns the stored text as is; no parsing happens here.
     */
    public String getComposeParamsInJson() {
        return composeParamsInJson;
    }

    public void setComposeParamsInJson(String composeParamsInJson) {
        this.composeParamsInJson = composeParamsInJson;
    }

    public String getUploadInfoInJson() {
        return uploadInfoInJson;
    }

    public void setUploadInfoInJson(String uploadInfoInJson) {
        this.uploadInfoInJson = uploadInfoInJson;
    }

    public String getComposeSettings() {
        return composeSettings;
    }

    public void setComposeSettings(String composeSettings) {
        this.composeSettings = composeSettings;
    }

    /**
     * Stores any float as given, with no range check.
     */
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getSpeed() {
        return speed;
    }

    public int getRecordingVolume() {
        return recordingVolume;
    }

    /**
     * int overload; a call with a plain int or an int expression resolves here rather than to the
     * Integer overload below.
     */
    public void setRecordingVolume(int recordingVolume) {
        this.recordingVolume = recordingVolume;
    }

    public int getAccompanimentVolume() {
        return accompanimentVolume;
    }

    public void setAccompanimentVolume(int accompanimentVolume) {
        this.accompanimentVolume = accompanimentVolume;
    }

    public boolean isLooping() {
        return isLooping;
    }

    public void setLooping(boolean looping) {
        isLooping = looping;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Integer overload, chosen when the argument's static type is Integer; the value is unboxed on
     * assignment, so null throws NullPointerException instead of clearing the volume.
     */
    public void setRecordingVolume(Integer recordingVolume) {
        this.recordingVolume = recordingVolume;
    }

    /**
     * Same as the Integer setRecordingVolume: it unboxes, so a null argument throws
     * NullPointerException.
     */
    public void setAccompanimentVolume(Integer accompanimentVolume) {
        this.accompanimentVolume = accompanimentVolume;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}

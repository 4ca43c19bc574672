/*
 * Holds the settings for one recording as a Serializable bag: record and media type strings, song
 * and player identifiers, collaborator details, play role, orientation and lyric or freestyle
 * flags. Both type strings start as "audio". The is-prefixed predicates hand the string checks to
 * MediaTypeUtils, using recordType for the record checks and mediaType for the media checks.
 * Several predicates only combine other predicates, so changing one type string shifts every check
 * built on it. The class computes nothing else.
 */
package com.lorrenia.quasato.audio.parms;

import com.lorrenia.quasato.utils.MediaTypeUtils;

import java.io.Serializable;

public class RecordVars implements Serializable {

    /**
     * Both type strings default to "audio"; the record checks read recordType, and every
     * media-kind check reads mediaType.
     */
    private String recordType = "audio";//录制类型,分别是音频录制和视频录制
    private String mediaType = "audio";//媒体资源类型
    private String songId;
    private String playerAUrl;
    private String playerBUrl;
    private String collaboratorUserName;
    private String collaboratorUserAvatar;
    /**
     * Starts at 0 unless setPlayRole is called.
     */
    private int playRole = 0; // 播放角色
    private int recordOrientation;
    private boolean isLyricRtl;
    private boolean isFreeStyle;

    public String getRecordType() {
        return recordType;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public String getPlayerAUrl() {
        return playerAUrl;
    }

    public void setPlayerAUrl(String playerAUrl) {
        this.playerAUrl = playerAUrl;
    }

    public String getPlayerBUrl() {
        return playerBUrl;
    }

    public void setPlayerBUrl(String playerBUrl) {
        this.playerBUrl = playerBUrl;
    }

    public int getPlayRole() {
        return playRole;
    }

    public void setPlayRole(int playRole) {
        this.playRole = playRole;
    }

    public String getCollaboratorUserName() {
        return collaboratorUserName;
    }

    public void setCollaboratorUserName(String collaboratorUserName) {
        this.collaboratorUserName = collaboratorUserName;
    }

    public String getCollaboratorUserAvatar() {
        return collaboratorUserAvatar;
    }

    public void setCollaboratorUserAvatar(String collaboratorUserAvatar) {
        this.collaboratorUserAvatar = collaboratorUserAvatar;
    }

    public int getRecordOrientation() {
        return recordOrientation;
    }

    public void setRecordOrientation(int recordOrientation) {
        this.recordOrientation = recordOrientation;
    }

    public boolean isLyricRtl() {
        return isLyricRtl;
    }

    public void setLyricRtl(boolean lyricRtl) {
        isLyricRtl = lyricRtl;
    }

    public boolean isFreeStyle() {
        return isFreeStyle;
    }

    public void setFreeStyle(boolean freeStyle) {
        isFreeStyle = freeStyle;
    }

    /**
     * True when mediaType passes any of four checks: image, audio-only, movie or video-only.
     * isVideoMediaType and isPhotoMediaType are not among them.
     */
    public boolean isAnyMediaKind(){
        return isImageMediaType() || isAudioOnlyMediaType()||isMovieMediaType()||isVideoOnlyMediaType();
    }

    /**
     * Decided from recordType only; mediaType plays no part.
     */
    public boolean isAudioRecordType(){
        return MediaTypeUtils.isAudioRecordType(recordType);
    }

    public boolean isVideoRecordType(){
        return MediaTypeUtils.isVideoRecordType(recordType);
    }

    /**
     * Decided from mediaType only, like the other media-kind predicates below.
     */
    public boolean  isSingingMediaType(){
        return MediaTypeUtils.isSingingMediaType(mediaType);
    }

    /**
     * Combines the video and photo checks; this differs from isImageOrMovie, which uses the image
     * and movie checks.
     */
    public boolean  isVisualMediaType(){
        return isVideoMediaType() || isPhotoMediaType();
    }

    public boolean  isVideoMediaType(){
        return MediaTypeUtils.isVideoMediaType(mediaType);
    }

    public boolean  isPhotoMediaType(){
        return MediaTypeUtils.isPhotoMediaType(mediaType);
    }

    public boolean  isImageMediaType(){
        return MediaTypeUtils.isImageMediaType(mediaType);
    }

    public boolean isMovieMediaType(){
        return MediaTypeUtils.isMovieMediaType(mediaType);
    }

    public boolean isImageOrMovie(){
        return isImageMediaType() || isMovieMediaType();
    }

    /**
     * The audio-only and video-only checks from MediaTypeUtils joined with OR.
     */
    public boolean isAudioOrVideoOnly(){
        return isAudioOnlyMediaType()||isVideoOnlyMediaType();
    }

    public boolean isAudioOnlyMediaType(){
        return MediaTypeUtils.isAudioOnlyMediaType(mediaType);
    }

    public boolean isVideoOnlyMediaType(){
        return MediaTypeUtils.isVideoOnlyMediaType(mediaType);
    }

    /**
     * The movie and video-only checks joined with OR; isAudioOrVideoOnly also uses the video-only
     * check.
     */
    public boolean isMovieOrVideoOnly(){
        return isMovieMediaType() || isVideoOnlyMediaType();
    }

    @Override
    public String toString() {
        // The label reads SMRecordVars. songId, the collaborator avatar and the lyric and
        // freestyle flags are not printed.
        return "SMRecordVars{" +
                "recordType='" + recordType + '\'' +
                ", mediaType='" + mediaType + '\'' +
                ", playerAUrl='" + playerAUrl + '\'' +
                ", playerBUrl='" + playerBUrl + '\'' +
                ", playRole=" + playRole +
                ", collaboratorUserName='" + collaboratorUserName + '\'' +
                ", recordOrientation=" + recordOrientation +
                '}';
    }
}

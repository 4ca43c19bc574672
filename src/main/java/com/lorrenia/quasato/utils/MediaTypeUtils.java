package com.lorrenia.quasato.utils;

import android.text.TextUtils;

/**
 * The media type of a recording as the server names it: "audio", "video" and "hook" (a part of
 * the song) for solo recordings, "audio_collab_invite"/"video_collab_invite" for a duet opened to
 * others, "audio_collab_join"/"video_collab_join" for joining one.
 */
public class MediaTypeUtils {

    public static boolean isSoloHook(String mediaType) {
        return TextUtils.equals(mediaType, "hook");
    }

    public static boolean isSoloAudio(String mediaType) {
        return TextUtils.equals(mediaType, "audio");
    }

    public static boolean isSoloVideo(String mediaType) {
        return TextUtils.equals(mediaType, "video");
    }

    public static boolean isAudioCollabInvite(String mediaType) {
        return TextUtils.equals(mediaType, "audio_collab_invite");
    }

    public static boolean isVideoCollabInvite(String mediaType) {
        return TextUtils.equals(mediaType, "video_collab_invite");
    }

    public static boolean isAudioCollabJoin(String mediaType) {
        return TextUtils.equals(mediaType, "audio_collab_join");
    }

    public static boolean isVideoCollabJoin(String mediaType) {
        return TextUtils.equals(mediaType, "video_collab_join");
    }

    /** A duet opened to others, audio or video. */
    public static boolean isLaunch(String mediaType) {
        return isAudioCollabInvite(mediaType) || isVideoCollabInvite(mediaType);
    }

    /** A duet joined, audio or video. */
    public static boolean isJoin(String mediaType) {
        return isAudioCollabJoin(mediaType) || isVideoCollabJoin(mediaType);
    }

    /** A solo recording of the whole song, audio or video. */
    public static boolean isSolo(String mediaType) {
        return isSoloAudio(mediaType) || isSoloVideo(mediaType);
    }

    public static boolean isHook(String mediaType) {
        return isSoloHook(mediaType);
    }

    /** A video recording, solo or duet. */
    public static boolean isVideo(String mediaType) {
        return isSoloVideo(mediaType) || isVideoCollabInvite(mediaType) || isVideoCollabJoin(mediaType);
    }

    /** One of the media types above. */
    public static boolean isValidMediaType(String mediaType) {
        return isSolo(mediaType) || isSoloHook(mediaType) || isChorus(mediaType);
    }

    /** A duet, opened or joined: the song has two singers' parts. */
    public static boolean isChorus(String mediaType) {
        return isAudioCollabInvite(mediaType) || isVideoCollabInvite(mediaType)
                || isAudioCollabJoin(mediaType) || isVideoCollabJoin(mediaType);
    }

    /** The recording's capture: "audio" or "video". */
    public static boolean isAudioRecordType(String recordType) {
        return TextUtils.equals(recordType, "audio");
    }

    public static boolean isVideoRecordType(String recordType) {
        return TextUtils.equals(recordType, "video");
    }

    /** Whether the recording is taken with video, which its callers then record and mix the voice into. */
    public static boolean checkRecordType(String recordType) {
        return isVideoRecordType(recordType);
    }

    /** A sung recording: a solo, a hook, a freestyle or a duet, with or without video. */
    public static boolean isSingingMediaType(String mediaType) {
        return isSoloAudio(mediaType) || isAudioCollabInvite(mediaType) || isAudioCollabJoin(mediaType)
                || TextUtils.equals(mediaType, "audio_freestyle") || isVideoMediaType(mediaType);
    }

    /** A sung recording with video. */
    public static boolean isVideoMediaType(String mediaType) {
        return isSoloVideo(mediaType) || isSoloHook(mediaType) || isVideoCollabInvite(mediaType) || isVideoCollabJoin(mediaType)
                || TextUtils.equals(mediaType, "video_native") || TextUtils.equals(mediaType, "video_freestyle");
    }

    /** The media types of a captured post: a photo, pictures ("image"), a movie, sound only, video only. */
    public static boolean isPhotoMediaType(String mediaType) {
        return TextUtils.equals(mediaType, "photo");
    }

    public static boolean isImageMediaType(String mediaType) {
        return TextUtils.equals(mediaType, "image");
    }

    public static boolean isMovieMediaType(String mediaType) {
        return TextUtils.equals(mediaType, "movie");
    }

    public static boolean isAudioOnlyMediaType(String mediaType) {
        return TextUtils.equals(mediaType, "audio_only");
    }

    public static boolean isVideoOnlyMediaType(String mediaType) {
        return TextUtils.equals(mediaType, "video_only");
    }
}

package com.lorrenia.stvideosdk.core.image;

import android.media.MediaMetadataRetriever;
import android.util.Pair;

public class MediaUtils {

    /**
     * The width and height of a video file as its metadata gives them, turned by its rotation;
     * nulls when the file can't be read.
     */
    public static Pair<Integer, Integer> getVideoSize(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            Integer width = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            Integer height = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            Integer rotation = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            if (rotation != null && rotation % 180 != 0) {
                return new Pair<>(height, width);
            }
            return new Pair<>(width, height);
        } catch (RuntimeException e) {
            Logger.error("getVideoSize()--->>" + path, e);
            return new Pair<>(null, null);
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static Integer parse(String value) {
        try {
            return value == null ? null : Integer.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}

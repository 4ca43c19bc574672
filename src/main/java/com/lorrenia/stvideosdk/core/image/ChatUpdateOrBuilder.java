/*
 * Reads a video's width and height from its metadata with MediaMetadataRetriever and returns them
 * as they appear when displayed, swapping the two when the rotation is 90 or 270 degrees.
 */
package com.lorrenia.stvideosdk.core.image;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Pair;

import java.io.IOException;

public class ChatUpdateOrBuilder {

    /**
     * 使用 MediaMetaDataRetriever 获取视频的宽高信息
     */
    public static Pair<Integer,Integer> getVideoSize(String videoPath) {
        if (!TextUtils.isEmpty(videoPath)) {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(videoPath);
                // A missing key makes parseInt throw, and the throw is caught below, so unreadable
                // files and files without these keys yield (0, 0).
                int width = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                int height = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                int rotation = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                // 判断视频翻转方向
                if (rotation == 90 || rotation == 270) { //是否有翻转
                    // For example, a 1920x1080 stream tagged with rotation 90 is returned as
                    // (1080, 1920).
                    return new Pair<>(height, width);
                }
                return new Pair<>(width, height);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                try {
                    // The retriever is released on every path, including failed parses.
                    mmr.release();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        // An empty or null path skips the retriever entirely.
        return new Pair<>(0, 0);
    }
}

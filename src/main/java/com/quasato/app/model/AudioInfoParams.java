package com.quasato.app.model;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.text.TextUtils;

import com.lorrenia.quasato.utils.StorageUtils;

import java.io.File;

/**
 * What the audio track of a downloaded song file (in the download folder, by its file name) says
 * about itself; a file that is missing or holds no playable audio track is not valid.
 */
public class AudioInfoParams {

    private final boolean valid;

    private AudioInfoParams(boolean valid) {
        this.valid = valid;
    }

    public static AudioInfoParams getInstance(Context context, String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return new AudioInfoParams(false);
        }
        File file = new File(StorageUtils.getDownloadPath(context), fileName);
        if (!file.isFile() || file.length() == 0) {
            return new AudioInfoParams(false);
        }
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(file.getAbsolutePath());
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    return new AudioInfoParams(true);
                }
            }
        } catch (Exception e) {
            // Unreadable: not valid.
        } finally {
            extractor.release();
        }
        return new AudioInfoParams(false);
    }

    public boolean isValid() {
        return valid;
    }
}

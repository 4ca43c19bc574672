/*
 * Prepares a picked video for capture editing by checking its size and length, trimming or
 * re-encoding it through FFmpeg, and extracting timeline thumbnails with MediaMetadataRetriever.
 * trimVideo reads the bitrate, dimensions and rotation, and from them derives a target bitrate and
 * a scale width. A short clip that keeps its full range goes to convertVideo or exportMp4. Every
 * other clip gets an FFmpeg argument list from buildTrimCommand, which then runs asynchronously.
 * Results reach the caller only through TrimListener: onTrimStart first, then onTrimSuccess or
 * onTrimFailed. extractThumbnails decodes frames in a background task and posts them in batches.
 */
package com.quasato.lorrenia.capturelib.media;

import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.quasato.lorrenia.capturelib.R;
import com.quasato.lorrenia.capturelib.trimmer.SingleCallback;
import com.quasato.lorrenia.capturelib.trimmer.BackgroundExecutor;
import com.quasato.lorrenia.capturelib.trimmer.TrimListener;
import com.lorrenia.framework.utils.AppLog;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.quasato.byte_.video.FFmpegUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class TrimVideoUtils {
    /**
     * Returns false and shows the same toast when the file exceeds 150 MB or lasts more than ten
     * minutes (600000 ms), and returns true otherwise, so true means the video is within both
     * limits; the size check runs first, so a file that is too large is never probed for duration.
     */
    public static boolean isVideoTooLarge(String filePath) {
        final long VIDEO_SIZE_MAX_SIZE = 150 * 1024 * 1024;
        final long VIDEO_DURATION_MAX = 10 * 60 * 1000;
        if (new File(filePath).length() > VIDEO_SIZE_MAX_SIZE) {
            ToastUtils.show(R.string.capturelib_video_too_large);
            return false;
        } else if (MediaUtils.INSTANCE.getVideoDurationMs(filePath) > VIDEO_DURATION_MAX) {
            ToastUtils.show(R.string.capturelib_video_too_large);
            return false;
        }
        return true;
    }

    /**
     * Decides whether a clip kept whole must be re-encoded, with videoBitrate in bits per second
     * here; only files of at least 5 MB with a positive bitrate and a readable width and height
     * qualify, and then more than 10 Mbit/s or more than 6 bits per pixel triggers compression,
     * e.g. 1280x720 at 8,000,000 bit/s gives about 8.68 per pixel, so it compresses although it is
     * under 10 Mbit/s.
     */
    private static boolean needsCompression(String videoPath, int videoBitrate, MediaFormat format) {
        final int COMPRESS_TRIGGER_LENGTH = 5 * 1024 * 1024;
        final int HIGH_BITRATE = 10 * 1000 * 1000; // 原始码率超过10M，需要做压缩
        final double BIT_RATE_PER_PIXEL = 6.00;
        boolean compress = false;
        if (!StringUtils.isEmpty(videoPath)) {
            File file = new File(videoPath);
            //如果文件不小于5MB，且视频码率大于0
            if (file.isFile() && file.length() >= COMPRESS_TRIGGER_LENGTH && videoBitrate > 0) {
                //码率超过10M，或者每像素码率大于6， 需要进行压缩处理
                int mWidth = -1;
                int mHeight = -1;
                if (format != null) {
                    try {
                        // A missing key throws, so each dimension is read on its own and stays -1
                        // on failure, which turns off compression below.
                        mWidth = format.getInteger(MediaFormat.KEY_WIDTH);
                    } catch (Exception ignored){}
                    try {
                        mHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
                    } catch (Exception ignored){}
                }
                boolean resolutionLimit = mWidth > 0 && mHeight > 0;
                if (resolutionLimit) {
                    if (videoBitrate > HIGH_BITRATE) {
                        compress = true;
                    } else if (((double) videoBitrate / (mWidth * mHeight * 1.0) > BIT_RATE_PER_PIXEL)) { // 码率太高的话，还是做一次压缩
                        compress = true;
                    }
                }
            }
        }
        return compress;
    }

    /**
     * Trims filePath between srcStartPositon and srcEndPositon, both in milliseconds, writing the
     * video to cmpressPath and, when the source has audio, a separate audio output to
     * videoFilePath; both paths go to onTrimSuccess, and isCompress only reaches
     * getTargetFrameRate, whose result does not depend on it.
     */
    public static void trimVideo(String filePath, String cmpressPath, String videoFilePath, long srcStartPositon, long srcEndPositon, boolean isCompress, final TrimListener listener) {
        if (listener != null) {
            listener.onTrimStart();
        }
        // Fails early, after onTrimStart has already fired, on an empty source or output path or
        // on a zero-length range.
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(cmpressPath)) {
            if (listener != null) {
                listener.onTrimFailed();
            }
            return;
        }
        if (srcStartPositon == srcEndPositon) {
            if (listener != null) {
                listener.onTrimFailed();
            }
            return;
        }

        FFmpegUtils.MediaInfo mediaInfo = FFmpegUtils.getInstance().getMediaInfo(new File(filePath));
        int videoBitrate = 0;
        // mediaInfo.videoBitrate is handled as kbit/s: it is multiplied by 1000 for
        // needsCompression and written with a k suffix for FFmpeg; a null or non-positive value
        // leaves 0, which skips the bitrate derivation below.
        if (mediaInfo != null && mediaInfo.videoBitrate > 0) {
            videoBitrate = mediaInfo.videoBitrate;
        }
        int cmpressBitrate = -1;
        int scaleWdith = -1;
        int mWidth = -1;
        int mHeight = -1;
        MediaFormat format = MediaUtils.INSTANCE.getVideoTrackFormat(filePath);
        if (format != null) {
            try {
                mWidth = format.getInteger(MediaFormat.KEY_WIDTH);
            } catch (Exception ignored){}
            try {
                mHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
            } catch (Exception ignored){}
        }
        if (mWidth > 0 && mHeight > 0 && videoBitrate > 0) {
            final double BIT_RATE_PER_PIXEL = 6d;// 压缩目标比例，默认是压缩到6比特率/像素
            // The target density is the source's own bits per pixel, capped at 6; for 1920x1080 at
            // 20000 kbit/s that is 20000000/2073600, about 9.65, so 6 is used.
            double target_bit_rate_per_pixel = Math.min(BIT_RATE_PER_PIXEL, videoBitrate * 1000d / mWidth / mHeight);
            int maxSize = Math.max(mWidth, mHeight);
            if (maxSize > 1280) {
                // A source whose long side exceeds 1280 is scaled to width 720 when it is portrait
                // or rotated by 90 or 270 degrees, and to 1280 otherwise; smaller sources keep -1
                // and are not scaled.
                scaleWdith = mWidth < mHeight || mediaInfo.rotation == 90 || mediaInfo.rotation == 270 ? 720 : 1280;
            }
            // Bitrate in kbit/s for the unscaled frame, e.g. 1920*1080*6/1000 gives 12441.
            cmpressBitrate = (int) (mWidth * mHeight * target_bit_rate_per_pixel / 1000d);
            // For a scaled frame the pixel count is redone in int arithmetic from left to right:
            // an unrotated 1920x1080 source gives 1080*1280/1920*1280 = 921600 pixels and 5529
            // kbit/s.
            if (scaleWdith > 0) {
                if (mediaInfo.rotation == 90 || mediaInfo.rotation == 270) {
                    double temp = mWidth * scaleWdith / mHeight * scaleWdith;
                    cmpressBitrate = (int) (temp * target_bit_rate_per_pixel / 1000d);
                } else {
                    double temp = mHeight * scaleWdith / mWidth * scaleWdith;
                    cmpressBitrate = (int) (temp * target_bit_rate_per_pixel / 1000d);
                }
            }
        }


        long videoDuration = MediaUtils.INSTANCE.getVideoDurationMs(filePath);
        // getTargetFrameRate returns 30, so a clip of 30000 ms or longer always goes through the
        // FFmpeg trim command.
        boolean longIsMax = videoDuration >= getTargetFrameRate(isCompress) * 1000;
        boolean hasAudio = mediaInfo != null && mediaInfo.hasAudio;
        // do/while(false) lets break fall through to the trim command; the body runs only for a
        // clip under 30 s whose range starts at 0 and ends in the file's last whole second, e.g. a
        // duration of 12400 ms and an end of 12000 ms both give second 12.
        do {
            if (longIsMax || srcStartPositon != 0 || videoDuration / 1000 != srcEndPositon / 1000) {
                break;
            }
            // The whole clip is kept, so it either goes to convertVideo with the derived bitrate
            // and scale or goes to exportMp4; both run synchronously and the result is reported at
            // once.
            if (needsCompression(filePath, videoBitrate * 1000, format)) {
                boolean convertResult = FFmpegUtils.getInstance().convertVideo(new File(filePath), new File(cmpressPath), new File(videoFilePath), cmpressBitrate, scaleWdith, hasAudio);
                if (convertResult) {
                    if (listener != null) {
                        listener.onTrimSuccess(cmpressPath, videoFilePath);
                    }
                    return;
                } else {
                    if (listener != null) {
                        listener.onTrimFailed();
                    }
                    return;
                }
            } else {
                boolean copyResult = FFmpegUtils.getInstance().exportMp4(new File(filePath), new File(cmpressPath), new File(videoFilePath), hasAudio);
                if (copyResult) {
                    if (listener != null) {
                        listener.onTrimSuccess(cmpressPath, videoFilePath);
                    }
                    return;
                } else {
                    if (listener != null) {
                        listener.onTrimFailed();
                    }
                    return;
                }
            }
        } while (false);

        // With no derived bitrate the source bitrate is used; if that is also 0, buildTrimCommand
        // falls back to 2000k.
        if (cmpressBitrate <= 0) {
            cmpressBitrate = videoBitrate;
        }
        // Start and length go in as seconds, with the end clamped to the file duration, so start
        // 5000 and end 65000 on a 60000 ms file give a length of 55.0 s; cmpressPath becomes the
        // video output and videoFilePath the audio output.
        List<String> convertCmd = buildTrimCommand(filePath, cmpressPath, videoFilePath, cmpressBitrate, false, srcStartPositon / 1000.0f, (Math.min(srcEndPositon, videoDuration) - srcStartPositon) / 1000.0f, scaleWdith, "high", "superfast", hasAudio);
        AppLog.debug("trim video cmd:" + convertCmd);
        // Returns before FFmpeg finishes; the listener is called later from onFinished.
        FFmpegUtils.getInstance().executeCommand(convertCmd, new FFmpegUtils.ProcessCallback() {
            @Override
            public void onFinished(boolean isSuccess) {
                if (isSuccess) {
                    if (listener != null) {
                        listener.onTrimSuccess(cmpressPath, videoFilePath);
                    }
                } else {
                    if (listener != null) {
                        listener.onTrimFailed();
                    }
                }
            }

            @Override
            public void onProcessStarted(Process process) {

            }

            @Override
            public void onOutputLine(boolean isError, String nextLine) {
                // FFmpeg output is only logged, not parsed.
                LogUtils.verbose("TrimVideoUtils", "TrimVideoUtils line:" + nextLine + ", error:" + isError);
            }
        });
    }

    /**
     * Returns an empty list when any path is empty or the duration is under 0.1 s. Video is
     * written without audio to videoFilePath. When hasAudio is set, a second output with audio
     * only goes to videoTmpFilePath.
     */
    private static List<String> buildTrimCommand(String filePath, String videoFilePath, String videoTmpFilePath, int bitrate, boolean useCopyMode, float speedRate, float duration, int scale, String profile, String convertPreser, boolean hasAudio) {
        List<String> builder = new ArrayList<>();
        // English symbols keep a dot as the decimal separator whatever the device locale, and #.#
        // rounds to one decimal, so 12.34 becomes 12.3 and 3.0 becomes 3.
        DecimalFormat format_decimal = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.ENGLISH));
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(videoFilePath) || TextUtils.isEmpty(videoTmpFilePath)) {
            return builder;
        }
        if (duration < 0.1) {
            return builder;
        }
        // -y lets FFmpeg overwrite outputs that already exist.
        builder.add("-y");
        builder.add("-i");
        builder.add(filePath);
        builder.addAll(Arrays.asList("-threads", "4")); // 线程数
        if (bitrate > 0) {
            builder.add("-b:v");
            builder.add(bitrate + "k");
        } else {
            builder.addAll(Arrays.asList("-b:v", "2000k"));
        }

        if (useCopyMode) {
            builder.addAll(Arrays.asList("-vcodec", "copy", "-acodec", "copy"));
        } else {
            builder.addAll(Arrays.asList("-vcodec", "libopenh264"));
        }

        // speedRate is used as the start offset in seconds; placed after -i, -ss applies to this
        // output only.
        if (speedRate > 0) {
            builder.add("-ss");
            builder.add(format_decimal.format(speedRate));
        } else {
            builder.addAll(Arrays.asList("-ss", "0"));
        }
        builder.add("-t");
        builder.add(format_decimal.format(duration));

        builder.addAll(Arrays.asList("-f", "mp4"));
        // scale=W:-1 sets the width and lets FFmpeg derive the height from the aspect ratio;
        // values below 120, including -1, leave the size unchanged.
        if (scale >= 120) {
            builder.add("-vf");
            builder.add("scale=" + scale + ":-1");
        }
        builder.addAll(Arrays.asList("-movflags", "faststart")); // 预读
        builder.addAll(Arrays.asList("-strict", "-2"));
        // Options placed before an output file apply only to that output, so -an strips audio from
        // the video file, and the block below, with its own -ss and -t, describes the audio-only
        // second output.
        builder.add("-an");
        builder.add(videoFilePath);

        if (hasAudio) {
            builder.addAll(Arrays.asList("-acodec", "aac"));
            if (speedRate > 0) {
                builder.add("-ss");
                builder.add(format_decimal.format(speedRate));
            } else {
                builder.addAll(Arrays.asList("-ss", "0"));
            }
            builder.add("-t");
            builder.add(format_decimal.format(duration));
            builder.add("-vn");
            builder.add(videoTmpFilePath);
        }

        return builder;
    }

    /************************************ 获取截取的 图片 ************************************************/
    public static int getRotatedThumbWidth(String videoPath, int thumbHeight) {
        // Returns thumbHeight scaled by the displayed aspect ratio, swapping width and height for
        // a rotation of 90 or 270; the division is in long arithmetic, so thumbHeight 100 on
        // 1920x1080 gives 177, and any failure, such as missing metadata, returns 0.
        int thumbWidth = 0;
        MediaMetadataRetriever mediaMeta = new MediaMetadataRetriever();
        try {
            mediaMeta.setDataSource(videoPath);
            long videoWidth = Long.valueOf(mediaMeta.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            long videoHeight = Long.valueOf(mediaMeta.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int rotation = Integer.parseInt(mediaMeta.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            if (rotation == 90 || rotation == 270) {
                thumbWidth = Math.round(thumbHeight * videoHeight / videoWidth);
            } else {
                thumbWidth = Math.round(thumbHeight * videoWidth / videoHeight);
            }
            LogUtils.debug("rotation:" + rotation + ", videoWidth:" + videoWidth + ", videoHeight:"
                    + videoHeight + ", thumbWidth:" + thumbWidth);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // release sits in finally, so the retriever is freed on failure too.
                mediaMeta.release();
            } catch (Throwable e) {
                AppLog.error("release mediaMetadataRetriever error", e);
            }
        }
        return thumbWidth;
    }

    /**
     * Always returns 30, whatever compress is.
     */
    public static int getTargetFrameRate(boolean compress) {
        return 30;
    }

    public static void extractThumbnails(String videoPath, final float intervalMs, final SingleCallback<ArrayList<Bitmap>, Integer> callback, final int thumbHeight) {
        final ArrayList<Bitmap> bitmapList = new ArrayList<>();
        // The callback runs on this background thread, and its second argument is intervalMs cast
        // to int.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                try {
                    AppLog.debug("videoUri:" + videoPath + "<--->" + (videoPath == null));
                    mediaMetadataRetriever.setDataSource(videoPath);
                    long videoLengthInMs = Long.parseLong(mediaMetadataRetriever
                            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    // The count rounds up to cover the tail: 10500 ms at 1000 ms gives 10.5 and 11
                    // thumbs.
                    float realNumThumbs = videoLengthInMs / intervalMs;
                    int numThumbs = (int) Math.ceil(realNumThumbs);
                    int thumbWidth = getRotatedThumbWidth(videoPath, thumbHeight);
                    LogUtils.debug("videoLengthInMs:" + videoLengthInMs + ", realNumThumbs:" + realNumThumbs + ", numThumbs:" + numThumbs + ", intervalMs:" + intervalMs
                            + ", thumbWidth:" + thumbWidth);
                    for (long i = 0; i < numThumbs; ++i) {
                        // The time is in microseconds, and the nearest sync frame is returned, so
                        // neighbouring thumbs may show the same frame.
                        Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime((long) (i * intervalMs * 1000f), MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        // If scaling or cropping throws, the frame is still added as it was
                        // decoded.
                        try {
                            bitmap = Bitmap.createScaledBitmap(bitmap, thumbWidth, thumbHeight, false);
                            // 最后一帧不够一个宽度时裁切。
                            if (i == (numThumbs - 1) && i != 0) {
                                // 最后一张的宽度占多余一个整格的比例
                                float lastThumbWidthRate = realNumThumbs % (numThumbs - 1);
                                // 10.5 % 10 = 0.5 keeps half the width; an exact 10.0 with 10
                                // thumbs gives 10.0 % 9 = 1.0 and keeps the full width; a single
                                // thumb is never cut.
                                AppLog.debug("lastThumbWidthRate:" + lastThumbWidthRate);
                                bitmap = Bitmap.createBitmap(bitmap, 0, 0, (int) (lastThumbWidthRate * thumbWidth), thumbHeight);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        bitmapList.add(bitmap);
                        if (bitmapList.size() % 2 == 0) { //每2个回调一次进度。
                            // A clone is sent because the list is cleared right after this and
                            // reused for the next pair.
                            callback.onSingleCallback((ArrayList<Bitmap>) bitmapList.clone(), (int) intervalMs);
                            bitmapList.clear();
                        }
                    }
                    // 最后不足两个的再回调一次进度
                    if (bitmapList.size() > 0) {
                        // Sends the single bitmap left over when the count is odd.
                        callback.onSingleCallback((ArrayList<Bitmap>) bitmapList.clone(), (int) intervalMs);
                        bitmapList.clear();
                    }
                } catch (Throwable e) {
                    // Any error, including a missing duration, ends extraction; batches already
                    // sent stay delivered, and no failure signal reaches callback.
                    AppLog.error("get video thumb error", e);
                } finally {
                    try {
                        mediaMetadataRetriever.release();
                    } catch (Throwable e) {
                        AppLog.error("release mediaMetadataRetriever error", e);
                    }
                }
            }
        });
    }

}

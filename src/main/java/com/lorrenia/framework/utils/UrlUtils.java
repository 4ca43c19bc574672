package com.lorrenia.framework.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** What a url points at, judged by its scheme and its path's file extension. */
public final class UrlUtils {

    private static final List<String> VIDEO = Arrays.asList("mp4", "m3u8", "mov", "3gp", "webm", "mkv", "avi", "flv");
    private static final List<String> STATIC_IMAGE = Arrays.asList("jpg", "jpeg", "png", "webp", "bmp", "heic");

    private UrlUtils() {
    }

    /** The text URL-encoded as UTF-8; null gives "". */
    public static String encodeUrl(String text) {
        return text == null ? "" : Uri.encode(text);
    }

    /** The extension of the url's path in lower case, without the dot ("mp4"); "" when it has none. */
    public static String getFileExtension(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = Uri.parse(url).getPath();
        if (path == null) {
            path = url;
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        return dot > slash && dot < path.length() - 1 ? path.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
    }

    public static boolean isVideoUrl(String url) {
        return VIDEO.contains(getFileExtension(url));
    }

    public static boolean isStaticImageUrl(String url) {
        return STATIC_IMAGE.contains(getFileExtension(url));
    }

    public static boolean isImageOrGifUrl(String url) {
        return isStaticImageUrl(url) || "gif".equals(getFileExtension(url));
    }

    public static boolean isNetworkUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /** Network urls load through a GlideUrl (which can carry headers); local paths load as they are. */
    public static boolean useGlideUrl(String url) {
        return isNetworkUrl(url);
    }
}

/*
 * Rewrites image URLs before OkHttp fetches them. buildModelUrl adds a support=webp query
 * parameter for hosted .png, .jpg and .jpeg images. It then rewrites the tools/im/<size>/ path
 * segment to a width from a fixed set of steps. An explicit width option takes precedence over the
 * target width passed in by Glide. resizeUrl, forceWidth and capWidth apply the same segment
 * rewrite on their own, all through SIZE_PATH_PATTERN.
 */
package com.lorrenia.glidesdk.okhttp;

import android.os.Build;
import android.util.Log;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.lorrenia.glidesdk.custom.options.UrlWidthOptions;
import com.lorrenia.glidesdk.url.FileNameGlideUrl;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageUrlBuilder {

    final private static String TAG = ImageUrlBuilder.class.getSimpleName();

    private ImageUrlBuilder() {
    }

    /**
     * 为符合条件的图片追加webp参数，并按需求宽度调整URL中的尺寸段
     */
    static GlideUrl buildModelUrl(final GlideUrl glideUrl, int width, Options options) {
        String url = glideUrl.toStringUrl();
        if (url == null) {
            return glideUrl;
        }
        // The lookbehind in HOSTED_IMAGE_PATTERN keeps .9.png nine-patch files out, and the
        // contains check stops the parameter from being added twice.
        if (isWebpSupported() && HOSTED_IMAGE_PATTERN.matcher(url).find() && !url.contains("support=webp")) {
            if (url.contains("?")) {
                url += "&support=webp";
            } else {
                url += "?support=webp";
            }
        }
        Integer width2 = options.get(UrlWidthOptions.INSTANCE.getUrlWidthOption());
        if (width2 != null && width2 > 0) {
            // Only this branch passes the original request's headers on; the other branches build
            // the URL without them.
            return new FileNameGlideUrl(resizeUrl(url, width2), new Headers() {
                @Override
                public Map<String, String> getHeaders() {
                    return glideUrl.getHeaders();
                }
            });
        } else if (width > 0) {
            Matcher sizeMatcher = SIZE_PATH_PATTERN.matcher(url);
            if (sizeMatcher.find()) {
                try {
                    int oldWidth = parseWidth(sizeMatcher.group());
                    int newWidth = selectStep(SIZE_STEPS, width);
                    // 原先没有指定长宽或者原长宽大于需求长宽时才采用新的长宽
                    if (oldWidth == 0 || oldWidth > newWidth) {
                        url = sizeMatcher.replaceFirst("tools/im/" + newWidth + "x/");
                        return new FileNameGlideUrl(url);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "getWidth error:", e);
                }
            }
        }
        return new FileNameGlideUrl(url);
    }


    public static String resizeUrl(String url, int width) {
        Matcher sizeMatcher = SIZE_PATH_PATTERN.matcher(url);
        if (sizeMatcher.find()) {
            try {
                int oldWidth = parseWidth(sizeMatcher.group());
                int newWidth = selectStep(SIZE_STEPS, width);
                // 原先没有指定长宽或者原长宽大于需求长宽时才采用新的长宽
                if (oldWidth == 0 || oldWidth > newWidth) {
                    url = sizeMatcher.replaceFirst("tools/im/" + newWidth + "x/");
                    return url;
                }
            } catch (Exception e) {
                Log.e(TAG, "getWidth error:", e);
            }
        }
        return url;
    }

    /**
     * This replaces the segment without comparing it with the old width, and it does nothing when
     * width is 0 or less.
     */
    public static String forceWidth(String url, int width) {
        Matcher sizeMatcher = SIZE_PATH_PATTERN.matcher(url);
        if (sizeMatcher.find()) {
            try {
                if (width > 0)
                    url = sizeMatcher.replaceFirst("tools/im/" + width + "x/");
            } catch (Exception ex) {
                Log.e(TAG, "getWidth error:", ex);
            }
        }
        return url;
    }

    /**
     * The segment is capped at 120 pixels, and any segment that has 0 or a smaller number is left
     * as it is.
     */
    public static String capWidth(String url) {
        Matcher sizeMatcher = SIZE_PATH_PATTERN.matcher(url);
        if (sizeMatcher.find()) {
            try {
                int oldWidth = parseWidth(sizeMatcher.group());
                // 原先没有指定长宽或者原长宽大于需求长宽时才采用新的长宽
                if (oldWidth == 0 || oldWidth > 120) {
                    url = sizeMatcher.replaceFirst("tools/im/120x/");
                }
            } catch (Exception e) {
                Log.e(TAG, "getWidth error:", e);
            }
        }
        return url;
    }

    // 图片路径中的尺寸段，如 tools/im/150x/
    private static Pattern SIZE_PATH_PATTERN = Pattern.compile("tools/im/[0-9]*x?[0-9]*/");
    private static Pattern NUMBER_PATTERN = Pattern.compile("[0-9]+");
    private static Pattern HOSTED_IMAGE_PATTERN = Pattern.compile("imagecdn\\.example.*(((?<!\\.9)\\.png)|(\\.jpg)|(\\.jpeg))");

    /**
     * 由小到大的尺寸，按图片的宽度来分
     */
    private static final int[] SIZE_STEPS = new int[]{50, 100, 150, 200, 300, 400, 500,
        600, 720, 800, 1000};

    /**
     * This returns the first run of digits in the matched segment, so tools/im/x300/ yields 300.
     */
    private static int parseWidth(String url) throws IllegalArgumentException {
        Matcher matcher = NUMBER_PATTERN.matcher(url);
        if (matcher.find()) {
            String group = matcher.group();
            return Integer.parseInt(group);
        } else {
            throw new IllegalArgumentException("not find number");
        }
    }

    /**
     * Returns the largest step not above resultWidth, or the smallest step when resultWidth is
     * below them all. For example, 350 gives 300, 30 gives 50 and 5000 gives 1000.
     */
    private static int selectStep(int[] steps, int resultWidth) {
        if (steps == null || steps.length == 0) {
            return resultWidth;
        }

        int finalWidth = steps[0];
        for (int step : steps) {
            if (resultWidth < step) {
                break;
            } else {
                finalWidth = step;
            }
        }
        return finalWidth;
    }

    private static boolean isWebpSupported() {
        if (Build.VERSION.SDK_INT >= 18) {
            return true;
        }
        return false;
    }

}

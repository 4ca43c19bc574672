package com.lorrenia.framework.utils;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Patterns;

import androidx.core.content.ContextCompat;

import com.lorrenia.framework.App;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.Normalizer;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * String checks, number and date texts, url parameters and the spans that the screens put on
 * their texts. Colours are given as colour resource ids; a value that is not a resource id
 * (such as -1) puts no colour. Sizes are in dp; a size of 0 or less puts no size.
 */
public final class StringUtils {

    private static final Pattern BLANK = Pattern.compile("\\s*|\t|\r|\n");
    private static final int FLAGS = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;

    private StringUtils() {
    }

    // ---- checks ----

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    public static boolean isNullOrEmpty(CharSequence s) {
        return isEmpty(s);
    }

    /** Empty, or the text "null" that a server sends for a missing value. */
    public static boolean isEmptyStr(CharSequence s) {
        return isEmpty(s) || "null".contentEquals(s);
    }

    /** Null, empty or only white space. */
    public static boolean isBlank(CharSequence s) {
        return s == null || s.toString().trim().isEmpty();
    }

    public static boolean isBlankEmpty(CharSequence s) {
        return isBlank(s) || "null".contentEquals(s.toString().trim());
    }

    public static boolean isEmail(CharSequence s) {
        return !isEmpty(s) && Patterns.EMAIL_ADDRESS.matcher(s).matches();
    }

    /** A name is valid when it holds at least one letter, not only digits, signs or spaces. */
    public static boolean isValidName(String name) {
        if (isBlank(name)) {
            return false;
        }
        for (int i = 0; i < name.length(); ) {
            int cp = name.codePointAt(i);
            if (Character.isLetter(cp)) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }

    /** True when the text is made of words parted by white space. */
    public static boolean isSpaceSeparated(String text) {
        if (isBlank(text)) {
            return false;
        }
        return text.trim().split("\\s+").length > 1;
    }

    // ---- plain strings ----

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    public static String orEmpty(String s) {
        return nullToEmpty(s);
    }

    public static String safeString(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    public static String toDisplayText(String s) {
        return s == null ? "" : s.trim();
    }

    /** Drops spaces, tabs and line breaks. */
    public static String replaceBlank(String s) {
        return s == null ? "" : BLANK.matcher(s).replaceAll("");
    }

    /** Unicode NFC form, trimmed, so texts typed or stored differently compare equal. */
    public static String normalize(String s) {
        return s == null ? "" : Normalizer.normalize(s, Normalizer.Form.NFC).trim();
    }

    public static String substring(String s, int start, int end) {
        if (s == null) {
            return "";
        }
        int from = Math.max(0, Math.min(start, s.length()));
        int to = Math.max(from, Math.min(end, s.length()));
        return s.substring(from, to);
    }

    public static int hashCodeOf(String s) {
        return s == null ? 0 : s.hashCode();
    }

    public static int stringHash(String s) {
        return hashCodeOf(s);
    }

    /** URL-encodes the text as UTF-8; null gives "". */
    public static String encode(String s) {
        if (s == null) {
            return "";
        }
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /**
     * Cuts the text so that it fits maxWidth pixels at textSize and holds at most maxLength
     * characters, ending a cut text with "...".
     */
    public static String cutString(String text, float textSize, int maxWidth, int maxLength) {
        if (isEmpty(text)) {
            return "";
        }
        String cut = text.length() > maxLength ? text.substring(0, maxLength) + "..." : text;
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        if (paint.measureText(cut) <= maxWidth) {
            return cut;
        }
        return TextUtils.ellipsize(cut, new android.text.TextPaint(paint), maxWidth, TextUtils.TruncateAt.END).toString();
    }

    // ---- numbers ----

    public static long parseLong(String s) {
        if (s == null) {
            return 0L;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static long toLong(String s) {
        return parseLong(s);
    }

    public static long toLongSafe(String s) {
        return parseLong(s);
    }

    public static long parseLongOrZero(String s) {
        return parseLong(s);
    }

    public static int toInt(String s) {
        if (s == null) {
            return 0;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A duration sent as a number of milliseconds; 0 when it is not a number. */
    public static long convertDuration(String duration) {
        return parseLong(duration);
    }

    /** Counts under 1000 as they are, then with one decimal and K, M or B: 1234 gives "1.2K". */
    public static String formatCount(long count) {
        if (count < 1000) {
            return String.valueOf(count);
        }
        String[] units = {"K", "M", "B"};
        double value = count;
        int unit = -1;
        while (value >= 1000 && unit < units.length - 1) {
            value /= 1000;
            unit++;
        }
        String text = String.format(Locale.US, "%.1f", Math.floor(value * 10) / 10);
        if (text.endsWith(".0")) {
            text = text.substring(0, text.length() - 2);
        }
        return text + units[unit];
    }

    public static String formatCount(int count) {
        return formatCount((long) count);
    }

    public static String formatCount(String count) {
        return formatCount(parseLong(count));
    }

    public static String formatNumber(long number) {
        return formatCount(number);
    }

    public static String formatNumber(int number) {
        return formatCount((long) number);
    }

    public static String formatNumber(double number) {
        return formatCount((long) number);
    }

    public static String formatNumber(String number) {
        return formatCount(parseLong(number));
    }

    public static String formatNum(long number) {
        return formatCount(number);
    }

    public static String formatNum(int number) {
        return formatCount((long) number);
    }

    public static String formatNum(String number) {
        return formatCount(parseLong(number));
    }

    /** A byte count with one decimal and K, M or G: 1536 gives "1.5K". */
    public static String formatSize(double bytes) {
        String[] units = {"", "K", "M", "G", "T"};
        int unit = 0;
        while (bytes >= 1024 && unit < units.length - 1) {
            bytes /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f%s", bytes, units[unit]);
    }

    // ---- dates (year.month texts of the profile) ----

    /** "2015.9", "2015-09" or "2015/9" gives "2015.09"; a text that is no such date comes back as it is. */
    public static String formatDateText(String date) {
        if (date == null) {
            return "";
        }
        String[] parts = date.trim().split("[.\\-/]");
        if (parts.length < 2 || !TextUtils.isDigitsOnly(parts[0]) || !TextUtils.isDigitsOnly(parts[1])
                || parts[0].isEmpty() || parts[1].isEmpty()) {
            return date;
        }
        return parts[0] + "." + String.format(Locale.US, "%02d", Integer.parseInt(parts[1]));
    }

    /** The stored date of a profile entry in "yyyy.MM" form; "" when there is none. */
    public static String formatDate(String date) {
        if (isEmptyStr(date) || "0".equals(date.trim())) {
            return "";
        }
        return formatDateText(date);
    }

    /** "2015.09" gives "201509", so that dates compare as numbers. */
    public static String dateToDigits(String date) {
        return formatDateText(date).replaceAll("\\D", "");
    }

    /** "1990-02-08" (or "1990.2.8") gives "02.08", the month.day form. */
    public static String formatBirthday(String birthday) {
        if (isEmpty(birthday)) {
            return "";
        }
        String[] parts = birthday.trim().split(" ")[0].split("[.\\-/]");
        if (parts.length < 3) {
            return birthday;
        }
        return String.format(Locale.US, "%02d.%02d", toInt(parts[1]), toInt(parts[2]));
    }

    // ---- url parameters ----

    /** Adds key=value to the url's query (value URL-encoded); an empty key or url is left alone. */
    public static String appendParam(String url, String key, String value) {
        if (isEmpty(url) || isEmpty(key)) {
            return url;
        }
        String encoded = key + "=" + Uri.encode(value == null ? "" : value);
        int hash = url.indexOf('#');
        String base = hash >= 0 ? url.substring(0, hash) : url;
        String fragment = hash >= 0 ? url.substring(hash) : "";
        String sep = base.contains("?") ? (base.endsWith("?") || base.endsWith("&") ? "" : "&") : "?";
        return base + sep + encoded + fragment;
    }

    public static String appendParams(String url, String key, String value) {
        return appendParam(url, key, value);
    }

    public static String addQueryParameter(String url, String key, String value) {
        return appendParam(url, key, value);
    }

    // ---- spans ----

    private static SpannableStringBuilder builder(CharSequence s) {
        return s instanceof SpannableStringBuilder ? (SpannableStringBuilder) s
                : new SpannableStringBuilder(s == null ? "" : s);
    }

    private static boolean inRange(CharSequence s, int start, int end) {
        return start >= 0 && end <= s.length() && start < end;
    }

    private static boolean isResourceId(int value) {
        return (value >>> 24) >= 0x01 && (value >>> 24) <= 0x7f;
    }

    private static SpannableStringBuilder span(CharSequence text, int start, int end, Object what) {
        SpannableStringBuilder ssb = builder(text);
        if (what != null && inRange(ssb, start, end)) {
            ssb.setSpan(what, start, end, FLAGS);
        }
        if (text instanceof Spannable && text != ssb && what != null && inRange(text, start, end)) {
            ((Spannable) text).setSpan(what, start, end, FLAGS);
        }
        return ssb;
    }

    private static Object colorSpan(int colorRes) {
        return isResourceId(colorRes)
                ? new ForegroundColorSpan(ContextCompat.getColor(App.INSTANCE, colorRes)) : null;
    }

    private static Object sizeSpan(int dp) {
        return dp > 0 ? new AbsoluteSizeSpan(dp, true) : null;
    }

    private static Object styleSpan(int style) {
        return style > 0 ? new StyleSpan(style) : null;
    }

    private static int indexOf(CharSequence text, String word) {
        return text == null || isEmpty(word) ? -1 : text.toString().indexOf(word);
    }

    private static SpannableStringBuilder spanWord(CharSequence text, String word, Object what) {
        int start = indexOf(text, word);
        return start < 0 ? builder(text) : span(text, start, start + word.length(), what);
    }

    public static SpannableStringBuilder setClickSpan(CharSequence text, int start, int end, Object clickSpan) {
        return span(text, start, end, clickSpan);
    }

    public static SpannableStringBuilder setClickSpan(CharSequence text, String word, Object clickSpan) {
        return spanWord(text, word, clickSpan);
    }

    public static SpannableStringBuilder setClickableSpan(CharSequence text, int start, int end, Object clickSpan) {
        return span(text, start, end, clickSpan);
    }

    public static SpannableStringBuilder applyClickSpan(CharSequence text, int start, int end, Object clickSpan) {
        return span(text, start, end, clickSpan);
    }

    /** Puts the click span (and the text style, e.g. Typeface.BOLD) on the first place of word. */
    public static SpannableStringBuilder applyClickableSpan(CharSequence text, String word, int style, Object clickSpan) {
        return spanWord(spanWord(text, word, styleSpan(style)), word, clickSpan);
    }

    public static SpannableStringBuilder setTextColor(CharSequence text, int start, int end, int colorRes) {
        return span(text, start, end, colorSpan(colorRes));
    }

    public static SpannableStringBuilder setTextColor(CharSequence text, String word, int colorRes) {
        return spanWord(text, word, colorSpan(colorRes));
    }

    public static SpannableStringBuilder setForegroundColor(CharSequence text, int start, int end, int colorRes) {
        return setTextColor(text, start, end, colorRes);
    }

    public static SpannableStringBuilder setClickColor(CharSequence text, int start, int end, int colorRes) {
        return setTextColor(text, start, end, colorRes);
    }

    public static SpannableStringBuilder applyColor(CharSequence text, int start, int end, int colorRes) {
        return setTextColor(text, start, end, colorRes);
    }

    public static SpannableStringBuilder applyTargetColor(CharSequence text, int start, int end, int colorRes) {
        return setTextColor(text, start, end, colorRes);
    }

    public static SpannableStringBuilder setTextSize(CharSequence text, int start, int end, int dp) {
        return span(text, start, end, sizeSpan(dp));
    }

    public static SpannableStringBuilder setTextSize(CharSequence text, String word, int dp) {
        return spanWord(text, word, sizeSpan(dp));
    }

    public static SpannableStringBuilder setTextSizeDp(CharSequence text, int start, int end, int dp) {
        return setTextSize(text, start, end, dp);
    }

    public static SpannableStringBuilder applyTextSize(CharSequence text, int start, int end, int dp) {
        return setTextSize(text, start, end, dp);
    }

    public static SpannableStringBuilder setSizeSpan(CharSequence text, String word, int dp) {
        return setTextSize(text, word, dp);
    }

    /** style is a Typeface style such as Typeface.BOLD. */
    public static SpannableStringBuilder setTypeFace(CharSequence text, String word, int style) {
        return spanWord(text, word, styleSpan(style));
    }

    public static SpannableStringBuilder setStyleSpan(CharSequence text, String word, int style) {
        return setTypeFace(text, word, style);
    }

    /**
     * Colours every place of keyword in text, ignoring case, and makes it bold when bold is set.
     */
    public static SpannableStringBuilder highlightKeyword(CharSequence text, String keyword, int colorRes, boolean bold) {
        SpannableStringBuilder ssb = builder(text);
        if (isEmpty(keyword) || ssb.length() == 0) {
            return ssb;
        }
        String lower = ssb.toString().toLowerCase(Locale.ROOT);
        String key = keyword.toLowerCase(Locale.ROOT);
        int from = 0;
        int start;
        while ((start = lower.indexOf(key, from)) >= 0) {
            int end = start + key.length();
            span(ssb, start, end, colorSpan(colorRes));
            if (bold) {
                span(ssb, start, end, new StyleSpan(Typeface.BOLD));
            }
            from = end;
        }
        return ssb;
    }

    public static SpannableStringBuilder highlight(CharSequence text, String keyword, int colorRes, boolean bold) {
        return highlightKeyword(text, keyword, colorRes, bold);
    }

    public static SpannableStringBuilder highlightText(CharSequence text, String keyword, int colorRes, boolean bold) {
        return highlightKeyword(text, keyword, colorRes, bold);
    }

    public static SpannableStringBuilder applyColorSpan(CharSequence text, String keyword, int colorRes, boolean bold) {
        return highlightKeyword(text, keyword, colorRes, bold);
    }

    public static SpannableStringBuilder buildColoredText(CharSequence text, String keyword, int colorRes) {
        return highlightKeyword(text, keyword, colorRes, false);
    }

    public static SpannableStringBuilder buildColoredText(CharSequence text, String keyword, int colorRes, boolean bold) {
        return highlightKeyword(text, keyword, colorRes, bold);
    }

    /**
     * Replaces the first place of placeholder in text with replacement and styles it: a Typeface
     * style, a size in dp, a span (e.g. a click span) and a colour resource, each left out when
     * 0 or less or null.
     */
    public static SpannableStringBuilder replaceText(CharSequence text, String placeholder, CharSequence replacement,
                                                     int style, int textSize, Object span, int colorRes) {
        SpannableStringBuilder ssb = builder(text);
        int start = indexOf(ssb, placeholder);
        if (start < 0) {
            return ssb;
        }
        CharSequence value = replacement == null ? "" : replacement;
        ssb.replace(start, start + placeholder.length(), value);
        int end = start + value.length();
        span(ssb, start, end, styleSpan(style));
        span(ssb, start, end, sizeSpan(textSize));
        span(ssb, start, end, span);
        span(ssb, start, end, colorSpan(colorRes));
        return ssb;
    }

    /** As replaceText (a null or empty value takes the word out); the colour is put only when hasColor is set. */
    public static SpannableStringBuilder replaceWordToStyle(CharSequence text, String word, String value, int style,
                                                            int textSize, Object span, boolean hasColor, int colorRes) {
        return replaceText(text, word, value, style, textSize, span, hasColor ? colorRes : -1);
    }
}

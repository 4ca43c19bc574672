/*
 * Formats numbers, byte sizes, timestamps and relative times into display strings, and wraps
 * labels in styled SpannableStrings. Every method is static and independent of the others.
 * formatTimestamp and formatTimeAgo take epoch seconds and get their patterns and wording from the
 * date and resource utilities.
 */
package com.lorrenia.quasato.util;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;

import com.tencent.bugly.crashreport.BuglyLog;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.date.DateFormat2;
import com.lorrenia.framework.utils.date.DateFormatUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.framework.utils.extensions.UriKt;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Date;

public class TextFormatter {

    /**
     * Uses one decimal place. Example: 1500 becomes "1.5K" and 2500000 becomes "2.5M". The G
     * branch starts at 1e9, so exactly 1e9 becomes "1.0G". Values under 1000 are truncated to an
     * int.
     */
    public static String formatCompactNumber(double amount) {
        StringBuilder compact = new StringBuilder();
        // DecimalFormat rounds half-even by default. So 999999 gives 999.999, which is formatted
        // as "1000.0" and returned as "1000.0K" instead of moving up to M.
        DecimalFormat decim = new DecimalFormat(".0");

        if (amount >= 1000000000) {
            compact.append(decim.format(amount / 1.0e9)).append("G");
        } else if (amount >= 1000000) {
            compact.append(decim.format(amount / 1.0e6)).append("M");
        } else if (amount >= 1000) {
            compact.append(decim.format(amount / 1.0e3)).append("K");
        } else {
            // Negative amounts also land here and are cast the same way; for example -2500.7 gives
            // "-2500".
            compact.append((int) amount);
        }
        return compact.toString();
    }

    public static String formatCompactInt(int amount) {
        return formatCompactNumber(amount);
    }

    /**
     * Divides by 1024 per step and rounds HALF_UP to two decimals. Under 1024 bytes the result is
     * "0MB". Below 1 GB the result stays in MB: 1024 bytes gives "0.00MB", and 1572864 bytes gives
     * m = 1.5 and "1.50MB".
     */
    public static String formatFileSize(double byteAmount) {
        double k = byteAmount / 1024.0;
        if (k < 1) {
            return "0MB";
        }
        double m = k / 1024.0;

        double g = m / 1024.0;
        if (g < 1) {
            // Building from Double.toString rounds the shortest decimal form of the value; the TB
            // branch builds from the double directly, so it rounds the exact binary value.
            BigDecimal b = new BigDecimal(Double.toString(m));
            return b.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }

        double t = g / 1024.0;
        if (t < 1) {
            BigDecimal b = new BigDecimal(Double.toString(g));
            return b.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        BigDecimal b = new BigDecimal(t);
        return b.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }

    public static String formatDate(long time) {
        return DateFormatUtils.formatDate(time);
    }

    public static String formatTimestamp(long timeStamp) {
        try {
            StringBuilder builder = new StringBuilder();
            Date now = new Date(System.currentTimeMillis());
            // Seconds are converted to milliseconds. The pattern without the year is chosen when
            // the year matches the current one in the default time zone.
            Date date = new Date(timeStamp * 1000);
            if (date.getYear() == now.getYear()) {
                builder.append(DateFormatUtils.format(date.getTime(), DateFormat2.MM_DD_HH_MM));
            } else {
                builder.append(DateFormatUtils.format(date.getTime(), DateFormat2.YYYY_MM_DD_HH_MM));
            }

            return builder.toString();
        } catch (Exception e) {
            BuglyLog.e(TextFormatter.class.getSimpleName(), e.getMessage());
            return "";
        }
    }

    /**
     * Under an hour gives minutes with a floor of 1, so a 30-second difference shows 1 minute.
     * Under a day gives whole hours, so 7200 shows 2; beyond that it gives whole days, so 90000
     * shows 1. A future timeAgo makes diff negative and also takes the minute branch.
     */
    public static String formatTimeAgo(boolean showDivider, long timeAgo) {
        StringBuilder stringBuilder = new StringBuilder();
        long current = System.currentTimeMillis() / 1000;
        long diff = current - timeAgo;
        if (diff < 3600) {
            int minute = (int) (diff / 60);
            if (minute == 0) {
                minute = 1;
            }
            stringBuilder.append(ResourceUtils.getFormattedString(R.string.several_minute_ago, minute));
        } else if (diff < 86400) {
            int hour = (int) (diff / 3600);
            if (hour == 0) {
                hour = 1;
            }
            stringBuilder.append(ResourceUtils.getFormattedString(R.string.several_hour_ago, hour));
        } else {
            int day = (int) (diff / 86400);
            if (day == 0) {
                day = 1;
            }
            stringBuilder.append(ResourceUtils.getFormattedString(R.string.several_day_ago, day));
        }

        // The dot goes after the text in right-to-left layouts and before it otherwise, each time
        // with a space on its outer side.
        if (showDivider) {
            if (ResourceUtils.isLayoutRtl()) {
                stringBuilder.append("\u00b7 ");
            } else {
                stringBuilder.insert(0, " \u00b7");
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Text measuring under 4 in code points returns an empty span. Otherwise two
     * leading spaces are added and included in the styled range.
     */
    public static SpannableString styleNameSpan(String text, int color, int textSize) {
        if (UriKt.codePointLength(text) < 4)
            return new SpannableString("");

        SpannableString spn = new SpannableString("  " + text);
        int length = spn.length();

        // All three spans also cover the two added spaces. EXCLUSIVE_EXCLUSIVE leaves text
        // inserted later at either edge unstyled, and the true flag reads textSize in dip.
        spn.setSpan(new TypefaceSpan("default"), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spn.setSpan(new AbsoluteSizeSpan(textSize, true), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spn.setSpan(new ForegroundColorSpan(color), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spn;
    }

    public static String emptyIfTooShort(String text) {
        // Uses the same under-4 code-point cutoff as styleNameSpan and styleBoldText.
        return UriKt.codePointLength(text) < 4 ? "" : text;
    }

    /**
     * Same cutoff and spans as styleNameSpan, except that bold replaces the default typeface and
     * no leading spaces are added.
     */
    public static SpannableString styleBoldText(String text, int color, int textSize) {
        if (UriKt.codePointLength(text) < 4)
            return new SpannableString("");

        SpannableString spn = new SpannableString(text);
        int length = spn.length();

        spn.setSpan(new StyleSpan(Typeface.BOLD), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spn.setSpan(new AbsoluteSizeSpan(textSize, true), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spn.setSpan(new ForegroundColorSpan(color), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spn;
    }

    public static SpannableString styleBoldFace(String text, int color, int textSize) {
        // Lower cutoff than styleBoldText, so text of two or three code points is still styled.
        if (UriKt.codePointLength(text) < 2)
            return new SpannableString("");

        SpannableString spn = new SpannableString(text);
        int length = spn.length();

        spn.setSpan(new StyleSpan(Typeface.BOLD), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spn.setSpan(new AbsoluteSizeSpan(textSize, true), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spn.setSpan(new ForegroundColorSpan(color), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spn;
    }
}

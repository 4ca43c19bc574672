/*
 * Helpers for chat text. Two applySpan overloads mark the first occurrence of a phrase in a
 * message with a color, a click handler, a dp text size and a click color through StringUtils.
 * formatDuration renders a count of seconds as an hours, minutes and seconds clock string.
 */
package com.lorrenia.livelib.utils;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;

import com.lorrenia.framework.utils.StringUtils;

public class ChatSpanUtils {
    /**
     * Returns null when either the text or the phrase is empty. Only the first match of
     * highlightTxt is styled, and each of the four StringUtils calls works on the builder returned
     * by the one before.
     */
    public static SpannableStringBuilder applySpan(String rawText, String highlightTxt, int highlightColor, int highlightSizeDp, ClickableSpan clickableSpan, int clickColor) {
        if (TextUtils.isEmpty(rawText) || TextUtils.isEmpty(highlightTxt)) {
            return null;
        }

        int highlightStart = rawText.indexOf(highlightTxt);
        int highlightEnd = highlightStart + highlightTxt.length();

        SpannableStringBuilder spannableStringBuilder = StringUtils.setForegroundColor(rawText, highlightStart, highlightEnd, highlightColor);
        spannableStringBuilder = StringUtils.setClickableSpan(spannableStringBuilder, highlightStart, highlightEnd, clickableSpan);
        spannableStringBuilder = StringUtils.setTextSizeDp(spannableStringBuilder, highlightStart, highlightEnd, highlightSizeDp);
        spannableStringBuilder = StringUtils.setClickColor(spannableStringBuilder, highlightStart, highlightEnd, clickColor);
        return spannableStringBuilder;

    }

    public static SpannableStringBuilder applySpan(SpannableStringBuilder rawText, String highlightTxt, int highlightColor, int highlightSizeDp, ClickableSpan clickableSpan, int clickColor) {
        if (TextUtils.isEmpty(rawText) || TextUtils.isEmpty(highlightTxt)) {
            return null;
        }

        // The search runs on the plain string form, so existing spans in rawText do not affect
        // where the phrase is found.
        int highlightStart = rawText.toString().indexOf(highlightTxt);
        int highlightEnd = highlightStart + highlightTxt.length();

        SpannableStringBuilder spannableStringBuilder = StringUtils.setForegroundColor(rawText, highlightStart, highlightEnd, highlightColor);
        spannableStringBuilder = StringUtils.setClickableSpan(spannableStringBuilder, highlightStart, highlightEnd, clickableSpan);
        spannableStringBuilder = StringUtils.setTextSizeDp(spannableStringBuilder, highlightStart, highlightEnd, highlightSizeDp);
        spannableStringBuilder = StringUtils.setClickColor(spannableStringBuilder, highlightStart, highlightEnd, clickColor);
        return spannableStringBuilder;

    }

    /**
     * Converts seconds to HH:MM:SS. For 3725 there are 5 seconds and 62 minutes, which split into
     * 1 hour and 2 minutes, giving "01:02:05".
     */
    public static String formatDuration(long timeS) {
        String time = "";

        int seconds = (int) (timeS % 60);
        int minutes = (int) (timeS / 60);
        String secondsStr;
        // Each part below 10 gets a leading zero so that it shows two digits.
        if (seconds >= 10) {
            secondsStr = seconds + "";
        } else {
            secondsStr = "0" + seconds;
        }

        if (minutes > 0) {
            String minutesStr;
            String hoursStr;
            int hours = minutes / 60;
            minutes %= 60;

            if (minutes >= 10) {
                minutesStr = minutes + "";
            } else {
                minutesStr = "0" + minutes;
            }

            if (hours > 0) {

                if (hours >= 10) {
                    hoursStr = hours + "";
                } else {
                    hoursStr = "0" + hours;
                }
                time = hoursStr + ":" + minutesStr + ":" + secondsStr;
            } else {
                time = "00:" + minutesStr + ":" + secondsStr;
            }
        } else {
            // Under one minute, an input such as 42 gives "00:00:42".
            time = "00:00:" + secondsStr;
        }

        return time;
    }
}

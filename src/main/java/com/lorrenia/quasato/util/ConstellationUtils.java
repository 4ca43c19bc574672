/*
 * Maps a month and day to a zodiac sign name taken from string resources. Both public methods
 * prepend the year 2000 and pass the result to resolveConstellation, which first lets
 * normalizeBirthday turn an undotted digit string into year.month.day, then splits it and compares
 * the day with a per-month cutoff. Empty input or any parse failure gives an empty string.
 */
package com.lorrenia.quasato.util;

import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.quasato.R;

public class ConstellationUtils {
    /**
     * 通过日期获取星座
     * @param date 日期格式  02.08
     * @return 星座
     */
    public static String getConstellationByDotDate(String date){
        if (StringUtils.isEmpty(date)) {
            return "";
        }
        // Example: "02.08" becomes "2000.02.08", which already has a dot and so is split unchanged
        // into month 02 and day 08.
        return resolveConstellation("2000." + date);
    }

    /**
     * 通过日期获取星座
     * @param date 日期格式  0204
     * @return 星座
     */
    public static String getConstellationByDigits(String date){
        if (StringUtils.isEmpty(date)) {
            return "";
        }
        // Example: "0204" becomes "20000204", which normalizeBirthday turns into "2000.2.4"; a
        // two-digit input such as "02" gives "2000.2.", whose split lacks a day, so the lookup
        // throws and the result is empty.
        return resolveConstellation("2000" + date);
    }

    private static String resolveConstellation(String date) {
        if (StringUtils.isEmpty(date)) {
            return "";
        }
        try {
            date = normalizeBirthday(date);
            // Row i covers month i+1: the first entry is the sign before that month's cutoff day
            // and the second the sign from the cutoff on.
            String[][] dates = new String[][]{{

                        ResourceUtils.getString(R.string.capricorn),
                        ResourceUtils.getString(R.string.aquarius)},
                    {
                            ResourceUtils.getString(R.string.aquarius),
                            ResourceUtils.getString(R.string.pisces)},
                    {
                            ResourceUtils.getString(R.string.pisces),
                            ResourceUtils.getString(R.string.aries)},
                    {
                            ResourceUtils.getString(R.string.aries),
                            ResourceUtils.getString(R.string.taurus)},
                    {
                            ResourceUtils.getString(R.string.taurus),
                            ResourceUtils.getString(R.string.gemini)},
                    {
                            ResourceUtils.getString(R.string.gemini),
                            ResourceUtils.getString(R.string.cancer)},
                    {
                            ResourceUtils.getString(R.string.cancer),
                            ResourceUtils.getString(R.string.leo)},
                    {
                            ResourceUtils.getString(R.string.leo),
                            ResourceUtils.getString(R.string.virgo)},
                    {
                            ResourceUtils.getString(R.string.virgo),
                            ResourceUtils.getString(R.string.libra)},
                    {
                            ResourceUtils.getString(R.string.libra),
                            ResourceUtils.getString(R.string.scorpio)},
                    {
                            ResourceUtils.getString(R.string.scorpio),
                            ResourceUtils.getString(R.string.sagittarius)},
                    {
                            ResourceUtils.getString(R.string.sagittarius),
                            ResourceUtils.getString(R.string.capricorn)}
            };

            // Cutoff day per month, January first; February's 19 means day 18 picks dates[1][0]
            // and day 19 picks dates[1][1].
            int[] bounds = new int[]{20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

            // Stays empty when the string has neither separator, so arr[1] below throws and the
            // catch returns an empty string.
            String[] arr = new String[0];
            if (date.contains(".")) {
                arr = date.split("\\.");
            } else if (date.contains("-")) {
                arr = date.split("-");
            }

            // The month must be 1 to 12; anything else indexes out of range and falls into the
            // catch.
            int bound = bounds[Integer.parseInt(arr[1]) - 1];
            String[] dateList = dates[Integer.parseInt(arr[1]) - 1];

            int date3 = Integer.parseInt(arr[2]);
            // Example: "2000.2.4" has month 2 and day 4, below 19, so dateList[0], the
            // R.string.aquarius text, is returned.
            if (date3 >= bound) {
                return dateList[1];
            } else {
                return dateList[0];
            }
        } catch (Exception e) {
            LogUtils.verbose(e.getMessage());
            return "";
        }
    }

    /**
     * 生日格式规整化
     */
    private static String normalizeBirthday(String birthday) {
        // Dotted input is returned unchanged, so leading zeros stay; Integer.parseInt accepts them
        // later.
        if (StringUtils.isEmpty(birthday) || birthday.contains(".")) {
            return birthday;
        }
        try {
            if (birthday.length() == 6) {
                String year = birthday.substring(0, 4);

                String month = birthday.substring(4, 6);
                if (month.startsWith("0")) {
                    // replace strips every zero, but only months starting with 0 get here, so "02"
                    // becomes "2" while "10" and "12" skip this branch.
                    month = month.replace("0", "");
                }
                // A six-character input has no day, leaving a trailing dot with nothing after it.
                return year + "." + month + ".";
            } else if (birthday.length() == 7) {
                String year = birthday.substring(0, 4);

                String month = birthday.substring(4, 6);
                if (month.startsWith("0")) {
                    month = month.replace("0", "");
                }

                // Seven characters means a single-digit day, e.g. "2000023" becomes "2000.2.3".
                String day = birthday.substring(6, 7);
                return year + "." + month + "." + day;
            } else if (birthday.length() == 8) {
                String year = birthday.substring(0, 4);

                String month = birthday.substring(4, 6);
                if (month.startsWith("0")) {
                    month = month.replace("0", "");
                }

                // Day "04" becomes "4"; days 10 to 31 keep both digits because they do not start
                // with 0.
                String day = birthday.substring(6, 8);
                if (day.startsWith("0")) {
                    day = day.replace("0", "");
                }

                return year + "." + month + "." + day;
            }
        } catch (Exception e) {
            LogUtils.verbose(e.getMessage());
        }
        // Other lengths, and any failure above, return the input unchanged.
        return birthday;
    }

}

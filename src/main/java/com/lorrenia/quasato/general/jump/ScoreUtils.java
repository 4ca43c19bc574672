/*
 * Converts between a numeric score, a grade level from 1 to 6 and a grade string from D to A++.
 * The get and format methods only delegate to these three conversions.
 */
package com.lorrenia.quasato.general.jump;

import android.text.TextUtils;

public class ScoreUtils {
    /**
     * Converts a score to a grade level.
     */
    public static int scoreToLevel(int score) {
        // The bands are: 95 and up is 6, 85 to 94 is 5, 70 to 84 is 4, 60 to 69 is 3, 30 to 59 is
        // 2, and anything lower, negatives included, is 1. For example, 88 gives 5.
        if (score >= 95) {
            return 6;
        } else if (score >= 85 && score < 95) {
            return 5;
        } else if (score >= 70 && score < 85) {
            return 4;
        } else if (score >= 60 && score < 70) {
            return 3;
        } else if (score >= 30 && score < 60) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Grade level convers to grade
     */
    public static String levelToGrade(int level) {
        switch (level) {
            case 6:
                // A++
                return "A++";
            case 5:
                // A+
                return "A+";
            case 4:
                return "A";
            case 3:
                return "B";
            case 2:
                return "C";
            case 1:
                return "D";
            // Levels outside 1 to 6, such as the 0 from gradeToLevel, give an empty string.
            default:
                return "";
        }
    }

    /**
     * Grade converts to level
     */
    public static int gradeToLevel(String grade) {
        if (!TextUtils.isEmpty(grade)) {
            // Checks are substring matches in this order, and A++ must come before A+ and A
            // because it contains both. For example, "A+" gives 5, while null, empty or
            // unrecognised text gives 0.
            if (grade.contains("D")) {

                return 1;
            } else if (grade.contains("C")) {

                return 2;
            } else if (grade.contains("B")) {

                return 3;
            } else if (grade.contains("A++")) {

                return 6;
            } else if (grade.contains("A+")) {

                return 5;
            } else if (grade.contains("A")) {

                return 4;
            }
        }

        return 0;
    }

    public static int getGrade(int score) {
        return scoreToLevel(score);
    }

    public static int getGradeLevel(String grade) {
        return gradeToLevel(grade);
    }

    public static int getScoreLevel(String grade) {
        return gradeToLevel(grade);
    }

    public static String getGradeText(int level) {
        return levelToGrade(level);
    }

    public static String formatGrade(int level) {
        return levelToGrade(level);
    }
}

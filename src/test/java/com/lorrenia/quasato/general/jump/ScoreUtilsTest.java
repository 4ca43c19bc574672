package com.lorrenia.quasato.general.jump;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScoreUtilsTest {
    @Test
    public void scoreGoesToGradeAndBack() {
        int[] scores = {100, 95, 94, 85, 84, 70, 69, 60, 59, 30, 29, 0};
        String[] grades = {"A++", "A++", "A+", "A+", "A", "A", "B", "B", "C", "C", "D", "D"};
        for (int i = 0; i < scores.length; i++) {
            int level = ScoreUtils.scoreToLevel(scores[i]);
            assertEquals(grades[i], ScoreUtils.levelToGrade(level));
            assertEquals(level, ScoreUtils.gradeToLevel(grades[i]));
        }
        assertEquals("", ScoreUtils.levelToGrade(7));
        assertEquals(0, ScoreUtils.gradeToLevel(""));
    }
}

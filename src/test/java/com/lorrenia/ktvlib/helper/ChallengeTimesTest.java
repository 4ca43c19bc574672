package com.lorrenia.ktvlib.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lorrenia.framework.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The gift challenge's duration picker: each label of the resource array stands for one duration.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChallengeTimesTest {

    @Test
    public void pickedIndexGivesItsDurationAndLabelAndOutOfRangeFallsBackToOneMinute() {
        App.INSTANCE = RuntimeEnvironment.getApplication();
        assertEquals(7, ChallengeTimes.getLabels().length);
        assertEquals(90L, ChallengeTimes.getTime(3));
        assertEquals("1.5 min", ChallengeTimes.getLabel(3));
        assertEquals(3, ChallengeTimes.indexOfTime(90));
        assertTrue(ChallengeTimes.indexOfTime(75) < 0);
        assertEquals(60L, ChallengeTimes.getTime(-1));
        assertEquals(60L, ChallengeTimes.getTime(7));
        assertEquals("1 min", ChallengeTimes.getLabel(99));
    }
}

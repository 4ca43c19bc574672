package com.lorrenia.quasato.user.checkIn;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lorrenia.framework.App;
import com.lorrenia.quasato.user.UserPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CheckInRepositoryTest {

    private static final long DAY = 24L * 60 * 60 * 1000;

    @Before
    public void setUp() {
        App.INSTANCE = RuntimeEnvironment.getApplication();
    }

    @Test
    public void aUserChecksInOncePerUtcDay() {
        long now = System.currentTimeMillis();
        UserPreferences.INSTANCE.setLastCheckInTime(now - 2 * DAY);
        UserPreferences.INSTANCE.setUserLastCheckInTime(now - DAY);
        assertTrue(CheckInManager.INSTANCE.canCheckIn());

        // the check-in page reports today done: the local record follows and no second check-in
        UserPreferences.INSTANCE.setUserLastCheckInTime(now);
        assertFalse(CheckInManager.INSTANCE.canCheckIn());
        assertTrue(CheckInRepository.Companion.isDateBeforeToday(now - DAY));
    }
}

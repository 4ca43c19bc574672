package com.lorrenia.quasato.activity.childrenprotect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.DatePicker;

import com.lorrenia.quasato.R;
import com.lorrenia.standin.StandInServers;
import com.lorrenia.standin.StartApp;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The age check refuses a birthday under its minimum age and hands on to the parental consent; a 13th birthday today passes. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class CheckAgeActivityTest {

    @Test
    public void anUnderAgeBirthdayGoesToParentalConsent() {
        Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        CheckAgeActivity.Companion.start(first, false, 2);
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity check = Robolectric.buildActivity(CheckAgeActivity.class, intent).setup().get();

        Calendar tenYearsAgo = Calendar.getInstance();
        tenYearsAgo.add(Calendar.YEAR, -10);
        ((DatePicker) check.findViewById(R.id.date_picker)).updateDate(
                tenYearsAgo.get(Calendar.YEAR), tenYearsAgo.get(Calendar.MONTH), tenYearsAgo.get(Calendar.DAY_OF_MONTH));
        check.findViewById(R.id.age_store).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ParentalConsentActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(check.isFinishing());
    }

    @Test
    public void aThirteenthBirthdayTodayIsOldEnough() throws Exception {
        Application app = StartApp.createApplication();
        StandInServers.start(app);
        Activity first = StartApp.launch(app);
        CheckAgeActivity.Companion.start(first, false, 2);
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity check = Robolectric.buildActivity(CheckAgeActivity.class, intent).setup().get();

        Calendar thirteenYearsAgo = Calendar.getInstance();
        thirteenYearsAgo.add(Calendar.YEAR, -13);
        ((DatePicker) check.findViewById(R.id.date_picker)).updateDate(
                thirteenYearsAgo.get(Calendar.YEAR), thirteenYearsAgo.get(Calendar.MONTH), thirteenYearsAgo.get(Calendar.DAY_OF_MONTH));
        check.findViewById(R.id.age_store).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(app).getNextStartedActivity());
    }
}

package com.lorrenia.quasato.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.quasato.R;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The version override refuses an empty name and stores a given one, which the API signer then sends. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class TestVersionCodeActivityTest {

    @Test
    public void refusesAnEmptyNameAndStoresAGivenOne() {
        Application app = StartApp.createApplication();
        StartApp.launch(app);
        Activity screen = Robolectric.buildActivity(TestVersionCodeActivity.class, new Intent(app, TestVersionCodeActivity.class)).setup().get();

        screen.findViewById(R.id.button_done).performClick();
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.edittext_version_name)).setText("9.9.9");
        screen.findViewById(R.id.button_done).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("9.9.9", AppPreferences2.INSTANCE.getDebugVersionName());
    }
}

package com.lorrenia.framework.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.lorrenia.framework.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppPreferences2Test {

    @Before
    public void setUp() {
        App.INSTANCE = RuntimeEnvironment.getApplication();
    }

    @Test
    public void propertiesReadTheirDefaultThenWhatWasStoredUnderTheirKey() {
        assertEquals("", AppPreferences2.INSTANCE.getAdContentId());
        assertFalse(CommonPreferencesProvider.INSTANCE.getPreferences().contains("ad_content_id"));

        AppPreferences2.INSTANCE.setAdContentId("42");

        assertEquals("42", AppPreferences2.INSTANCE.getAdContentId());
        assertEquals("42", CommonPreferencesProvider.INSTANCE.getPreferences().getString("ad_content_id", null));
    }
}

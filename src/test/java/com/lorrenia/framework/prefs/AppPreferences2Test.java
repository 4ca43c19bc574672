package com.lorrenia.framework.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.lorrenia.framework.App;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * AppPreferences2 keeps the store of the application that first touched it, so the test that
 * compares it with a fresh look-up runs first (by name).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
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

    @Test
    public void theStoreUnderTheNamesAppConfigAndAppSettingsReadsAndWritesTheSameKeys() {
        // the party room's headphone tip: shown once, then the flag is written false
        AppPreferences2 config = AppPreferences2.INSTANCE;
        assertTrue(config.getBoolean("multi_voice_wearing_headphones_tips", true));
        config.putBoolean("multi_voice_wearing_headphones_tips", false);
        assertFalse(config.getBoolean("multi_voice_wearing_headphones_tips", true));
        // the background music volume the bgm dialog stored
        config.getSharedPreferences().edit().putInt("multi_voice_background_music_vol", 30).apply();
        assertEquals(30, config.getInt("multi_voice_background_music_vol", 50));
        // the sign-up invite code field follows the server's registerShowCode
        assertFalse(config.isInviteCodeEnabled());
        config.setRegisterShowCode(true);
        assertTrue(config.isInviteCodeEnabled());
    }
}

package com.lorrenia.quasato.user.guide;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.quasato.activity.MainActivity;
import com.lorrenia.quasato.user.R;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * A new install's first screen, the content language picker, with the languages the API's stand-in
 * offers (drawn as the start command draws them, so the picker keeps those the device draws): a
 * save with none picked stays, a picked language is saved and the app moves on to its main screen.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NuxLanguageActivityTest {

    @Test
    public void savesThePickedLanguageAndOpensTheMainScreen() throws Exception {
        Application app = StartApp.createApplication();
        Activity picker = StartApp.launch(app);
        assertEquals(NuxLanguageActivity.class, picker.getClass());
        StandInLists.awaitText(picker, "Bahasa Indonesia");

        picker.findViewById(R.id.save_button).performClick();
        assertEquals(picker, StartApp.follow(app, picker));
        assertEquals("", AppPreferences2.INSTANCE.getContentLanguageCode());

        StandInLists.click(picker, "Bahasa Indonesia");
        picker.findViewById(R.id.save_button).performClick();
        assertEquals(MainActivity.class, StartApp.follow(app, picker).getClass());
        assertEquals("id", AppPreferences2.INSTANCE.getContentLanguageCode());
    }

    @Test
    public void aSecondLanguageTapSavesOnlyThatLanguage() throws Exception {
        StartApp.createApplication();
        // the languages offered one at a time: a tap on a language saves it at once
        String offered = Files.readString(Path.of("stubs/com/lorrenia/standin/content_languages.json"));
        StandInLists.post("users/multi-languages", offered.replace("\"support_multiple\": true", "\"support_multiple\": false"));
        try {
            Activity picker = Robolectric.buildActivity(NuxLanguageActivity.class).setup().get();
            StandInLists.awaitText(picker, "Bahasa Indonesia");

            StandInLists.click(picker, "English");
            StandInLists.click(picker, "Bahasa Indonesia");
            assertEquals("id", AppPreferences2.INSTANCE.getContentLanguageCode());
        } finally {
            StandInLists.post("users/multi-languages", offered);
        }
    }
}

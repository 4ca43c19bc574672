package com.lorrenia.quasato.language.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.quasato.common.AppPreferences;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.Locale;

/** When the system language changes, the manifest's LocalReceiver keeps the system locale and puts the app back on the language the user chose. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class LocalReceiverTest {

    @Test
    public void aSystemLanguageChangeKeepsTheChosenLanguage() {
        Application app = StartApp.createApplication();
        StartApp.launch(app);
        Locale system = app.getResources().getConfiguration().locale;
        // as the language picker stores the user's choice
        AppPreferences2.INSTANCE.setSelectLanguageCode("es");
        AppPreferences2.INSTANCE.setSelectCountryCode("MX");

        // as Android announces a new system language
        app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(system, AppPreferences.getInstance().getLocale());
        assertEquals(new Locale("es", "MX"), Locale.getDefault());
        assertEquals(new Locale("es", "MX"), app.getResources().getConfiguration().locale);
    }
}

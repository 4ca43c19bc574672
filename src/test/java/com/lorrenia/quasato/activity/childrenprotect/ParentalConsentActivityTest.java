package com.lorrenia.quasato.activity.childrenprotect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.lorrenia.framework.network.interceptor.PlaceholderInterceptor;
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

import java.net.URL;
import java.time.Duration;

/** The parental consent, opened as the age check opens it, cannot be left, refuses a malformed email and sends a parent's email. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class ParentalConsentActivityTest {

    @Test
    public void refusesAMalformedEmailAndSendsAParentsEmail() throws Exception {
        Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        ParentalConsentActivity.Companion.start(first, false, 2);
        Activity consent = Robolectric.buildActivity(ParentalConsentActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, consent.findViewById(R.id.back_iv).getVisibility());
        assertTrue(consent.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        EditText email = consent.findViewById(R.id.parental_consent_email);
        email.setText("parent-at-home");
        consent.findViewById(R.id.parental_consent_send).performClick();
        assertEquals(View.VISIBLE, consent.findViewById(R.id.error_email_address_tips).getVisibility());

        email.setText("parent@example.com");
        shadowOf(Looper.getMainLooper()).idle();
        consent.findViewById(R.id.parental_consent_send).performClick();
        assertEquals(View.GONE, consent.findViewById(R.id.error_email_address_tips).getVisibility());
        // what the API stand-in kept from the submit
        URL submitted = new URL(PlaceholderInterceptor.replacePlaceholders(AppPreferences2.INSTANCE.getTestUrl()
                + "/api/v17/android/%7Bflavor%7D/%7Blanguage%7D/phone/%7Bdensity%7D/child/email/submit"));
        String kept = "";
        for (int i = 0; i < 40 && !kept.contains("parent@example.com"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            kept = new String(submitted.openStream().readAllBytes());
        }
        assertTrue(kept, kept.contains("parent@example.com"));
    }
}

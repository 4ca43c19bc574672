package com.lorrenia.quasato.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lorrenia.config.AppConfig;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.activity.SubSettingActivity;
import com.lorrenia.quasato.web.WebPage;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The customer settings open the FAQ as a web page titled FAQ, and feedback by email while no feedback page is configured. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class CustomerSubSettingFragmentTest {

    @Test
    public void opensTheFaqPageAndFeedbackByEmail() {
        Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        SubSettingActivity.Companion.start(first, 103);
        Activity customer = Robolectric.buildActivity(SubSettingActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        customer.findViewById(R.id.rl_settings_faq).performClick();
        Intent faq = shadowOf(app).getNextStartedActivity();
        assertEquals(WebPage.class.getName(), faq.getComponent().getClassName());
        String url = faq.getStringExtra("key_url");
        assertTrue(url, url.startsWith(AppConfig.getFaqUrl()) && url.contains("title=" + app.getString(R.string.FAQ).replace(" ", "%20")));

        customer.findViewById(R.id.rl_settings_feedback).performClick();
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertTrue(String.valueOf(mail), mail.getAction().startsWith("android.intent.action.SEND"));
    }
}

package com.lorrenia.quasato.contentclassify.atuser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorrenia.baserecord.model.AtUserRecordModel;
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

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** The mention picker that the post screen opens lists the users the API suggests; tapping one returns that user. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class AtUserActivityTest {

    @Test
    public void aSuggestedUserIsListedAndTappingItReturnsThatUser() throws Exception {
        Application app = StartApp.createApplication();
        Activity from = StartApp.launch(app);
        // a user the API stand-in keeps under the suggested users' path and gives back to the list request
        HttpURLConnection post = (HttpURLConnection) new URL(PlaceholderInterceptor.replacePlaceholders(AppPreferences2.INSTANCE.getTestUrl()
                + "/api/v17/android/smd/%7Blanguage%7D/phone/%7Bdensity%7D/sm/search/suggestuser")).openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = post.getOutputStream()) {
            out.write("{\"id\":\"42\",\"stage_name\":\"Mira Sings\"}".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, post.getResponseCode());

        // as EditRecordInfoActivity.onMentionTyped opens it
        AtUserActivity.Companion.launch(from, 222, "light");
        AtUserActivity picker = Robolectric.buildActivity(AtUserActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        TextView name = null;
        for (int i = 0; i < 40 && name == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            name = picker.findViewById(R.id.tv_stagename_view_at_user_item);
        }
        assertNotNull("the picker lists no suggested user", name);
        assertEquals("Mira Sings", name.getText().toString());

        ((View) name.getParent()).performClick();
        for (int i = 0; i < 40 && !picker.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("the picker stays open", picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        AtUserRecordModel chosen = shadowOf(picker).getResultIntent().getParcelableExtra("choose_at_user");
        assertEquals("42", chosen.getId());
        assertEquals("Mira Sings", chosen.getStageName());
    }
}

package com.lorrenia.quasato.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.activity.MainActivity;
import com.lorrenia.quasato.general.event.PostTweetEvent;
import com.lorrenia.quasato.tweet.dao.TweetDraft;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.model.UserModel;
import com.lorrenia.standin.StartApp;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The publish tester saves the typed text as a draft, hands its job to the send service and returns to the home screen with the publish event. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class TestPublishActivityTest {

    @Test
    public void sendSavesTheDraftAndHandsThePublishToTheHomeScreen() {
        Application app = StartApp.createApplication();
        StartApp.launch(app);
        UserModel user = new UserModel();
        user.userID = "1001";
        UserManager.instance.setCurrentUser(user);
        while (shadowOf(app).getNextStartedActivity() != null) { }
        // the manifest's screen; no screen of the app opens it
        Activity tester = Robolectric.buildActivity(TestPublishActivity.class, new Intent(app, TestPublishActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) tester.findViewById(R.id.et_input)).setText("hello");
        tester.findViewById(R.id.bt_send).performClick();

        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("publish_tweet", home.getAction());
        assertTrue(home.getParcelableExtra("publish_event") instanceof PostTweetEvent);
        assertTrue(tester.isFinishing());
        TweetDraft draft = SQLite.select().from(TweetDraft.class).where().querySingle();
        assertEquals("hello", draft.getPayload().getText());
        assertEquals("1001", draft.getDraftKey());
    }
}

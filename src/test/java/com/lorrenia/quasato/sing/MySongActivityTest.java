package com.lorrenia.quasato.sing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** My songs (nothing opens it: opened by class) lists the songs the user's songs request returns; a song opens its detail page. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class MySongActivityTest {

    @Test
    public void listsTheUsersSongsAndOpensTheOneClicked() throws Exception {
        Application app = StartApp.createApplication();
        StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        String me = UserManager.instance.getCurrentUserId();
        StandInLists.post("/api/v17/android/smd/{language}/phone/{density}/users/" + me + "/songs",
                "{\"song_list\":[{\"id\":\"55\",\"title\":\"Someone like you\",\"artist\":\"Adele\"}]}");

        Activity page = Robolectric.buildActivity(MySongActivity.class, new Intent(app, MySongActivity.class)).setup().get();
        StandInLists.awaitText(page, "Someone like you");

        StandInLists.click(page, "Someone like you");
        shadowOf(Looper.getMainLooper()).idle();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals("com.lorrenia.quasato.activity.SingSongDetailActivity", detail.getComponent().getClassName());
        assertEquals("55", detail.getStringExtra("songId"));
    }
}

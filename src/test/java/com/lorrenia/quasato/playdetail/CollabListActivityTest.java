package com.lorrenia.quasato.playdetail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** A collab's page heads its list with the collab's singer, and lists the recordings that joined it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class, qualifiers = "h1600dp") // the list's rows below its taps in view
public class CollabListActivityTest {

    @Test
    public void itShowsTheCollabsSingerAndItsJoinedRecordings() throws Exception {
        android.app.Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) { }
        Recordings post = new Gson().fromJson(
                "{\"recording\":{\"id\":\"r1\"},\"user\":{\"id\":\"7\",\"stage_name\":\"Ann\"},\"song\":{\"title\":\"Lead song\"}}", Recordings.class);

        StandInLists.post("sm/recordings/joins?record_id=r1",
                "{\"recording\":{\"id\":\"j1\",\"media_type\":\"audio_collab_join\"},\"user\":{\"id\":\"8\",\"stage_name\":\"Bob\"},\"song\":{\"title\":\"Lead song\"}}");

        CollabListActivity.Launcher.start(first, post); // as a post's collab count opens it
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CollabListActivity.class.getName(), started.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(CollabListActivity.class, started).setup().get();

        StandInLists.awaitText(list, "Ann");
        StandInLists.awaitText(list, "Bob"); // the joined recording, as the server lists it
    }
}

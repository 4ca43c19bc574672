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

/** A collab's page heads its list with the collab's singer. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class CollabListActivityTest {

    @Test
    public void itShowsTheCollabsSinger() throws Exception {
        android.app.Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) { }
        Recordings post = new Gson().fromJson(
                "{\"recording\":{\"id\":\"r1\"},\"user\":{\"id\":\"7\",\"stage_name\":\"Ann\"},\"song\":{\"title\":\"Lead song\"}}", Recordings.class);

        CollabListActivity.Launcher.start(first, post); // as a post's collab count opens it
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CollabListActivity.class.getName(), started.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(CollabListActivity.class, started).setup().get();

        StandInLists.awaitText(list, "Ann");
    }
}

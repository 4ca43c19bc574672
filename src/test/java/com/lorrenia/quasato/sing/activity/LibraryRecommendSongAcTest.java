package com.lorrenia.quasato.sing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.bean.SMMediaBean;
import com.lorrenia.quasato.mixrecord.ui.MixRecordActivity;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.time.Duration;

/** A library selection's songs, opened as the sing tab's selection entry opens them: the list shows the songs of the selection's url, and a song's sing starts singing it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class LibraryRecommendSongAcTest {

    @Test
    public void theSelectionsSongsShowAndSingStartsTheRecording() throws Exception {
        Application app = StartApp.createApplication();
        StartApp.launch(app);
        StandInLists.signIn("1001");
        // the selection's url, and the songs the server gives for it
        String url = "/api/v17/android/smd/{language}/phone/{density}/library/selections/5";
        StandInLists.post(url, "{\"container_type\":\"song_list\",\"song_list\":[{\"id\":\"s8\",\"title\":\"Blue Moon\",\"artist\":\"Ella\"}]}");
        while (shadowOf(app).getNextStartedActivity() != null) { }

        Activity library = Robolectric.setupActivity(Activity.class);
        LibraryRecommendSongAc.Companion.start(library, url, "Evening songs"); // as LibrarySingFragment's selection entry does
        Intent open = shadowOf(library).getNextStartedActivity();
        LibraryRecommendSongAc screen = Robolectric.buildActivity(LibraryRecommendSongAc.class, open).setup().get();
        assertEquals("Evening songs", ((TextView) screen.findViewById(R.id.title_tv)).getText().toString());
        StandInLists.awaitText(screen, "Blue Moon");

        screen.findViewById(R.id.btn_sing).performClick();
        Intent sing = null;
        for (int i = 0; i < 100 && sing == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sing = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("sing started nothing", sing);
        assertEquals(MixRecordActivity.class.getName(), sing.getComponent().getClassName());
        SMMediaBean bean = sing.getParcelableExtra("container data");
        assertEquals("s8", bean.getSongId());
    }
}

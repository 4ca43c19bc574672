package com.lorrenia.quasato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorrenia.quasato.R;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StandInServers;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;


/** The joins of a collab recording: the count in the title, the joined recordings the server lists, and a tap plays one and closes. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class CollabJoinActivityTest {

    @Test
    public void listsTheJoinsAndATapPlaysOne() throws Exception {
        Application app = StartApp.createApplication();
        StartApp.launch(app);
        StandInServers.start(app);
        StandInLists.post("/api/v17/android/smd/{language}/phone/{density}/sm/recordings/joins?record_id=41",
                ("{\"recording\":{\"id\":\"42\",\"media_type\":\"audio\",\"media_url\":\"http://127.0.0.1/42.m4a\"},\"song\":{\"id\":\"5\",\"title\":\"Two Voices\"},"
                    + "\"user\":{\"user_id\":8,\"stage_name\":\"Kai\"}}"));

        Intent intent = new Intent(app, CollabJoinActivity.class).putExtra("recordingId", "41").putExtra("join_count", 1);
        Activity screen = Robolectric.buildActivity(CollabJoinActivity.class, intent).setup().get();
        assertEquals(app.getString(R.string.user_profile_collab_num_join, 1),
                ((TextView) screen.findViewById(R.id.title_tv)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.search_iv).getVisibility());

        View decor = screen.getWindow().getDecorView();
        for (int i = 0; i < 300 && decor.findViewById(R.id.item_play_up_next_author) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 1920);
            Thread.sleep(20);
        }
        TextView author = decor.findViewById(R.id.item_play_up_next_author);
        assertEquals("Kai", author.getText().toString());
        assertEquals("Two Voices", ((TextView) decor.findViewById(R.id.item_play_up_next_name)).getText().toString());

        View row = author;
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        assertTrue(screen.isFinishing());
    }
}

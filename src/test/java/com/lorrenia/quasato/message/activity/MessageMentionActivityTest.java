package com.lorrenia.quasato.message.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.newdetail.ContentActivity;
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

/** The mention notifications, opened as the message tab opens them: a friend's mention shows what they wrote, and a tap plays the recording it was on. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class MessageMentionActivityTest {

    @Test
    public void aMentionShowsItsTextAndATapPlaysItsRecording() throws Exception {
        Application app = StartApp.createApplication();
        StartApp.launch(app);
        StandInLists.signIn("1001");
        // a friend's mention in a comment (type 14) that the API stand-in keeps under the mentions path
        StandInLists.post("/api/v17/android/smd/{language}/phone/{density}/messages/mentions",
                "{\"type\":14,\"contextType\":\"comment\",\"user_ids\":[\"2002\"],\"user_names\":[\"Ann\"],\"rec_id\":\"r7\",\"text\":\"Listen to this one\"}");
        while (shadowOf(app).getNextStartedActivity() != null) { }

        MessageMentionActivity screen = Robolectric.buildActivity(MessageMentionActivity.class,
                new Intent(app, MessageMentionActivity.class).putExtra("SOURCE", "notification")).setup().get();
        assertEquals(screen.getString(R.string.notification_subtype_mention), ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString());
        View row = null;
        for (int i = 0; i < 300 && row == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            RecyclerView list = screen.findViewById(R.id.recycler_view);
            for (int c = 0; list != null && c < list.getChildCount(); c++) {
                if (StartApp.texts(list.getChildAt(c)).toString().contains("Listen to this one")) row = list.getChildAt(c);
            }
        }
        assertNotNull("the list shows no mention", row);

        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("r7", open.getStringExtra("recordingId"));
    }
}

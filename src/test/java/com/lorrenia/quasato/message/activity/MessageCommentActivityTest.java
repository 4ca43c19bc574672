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

/**
 * The comment notifications, opened as the message tab opens them (the mention and collab screens take the
 * same path on their own endpoints): the list shows what the API gave, and a tap opens the message's link.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class MessageCommentActivityTest {

    @Test
    public void theListShowsTheCommentsAndATapOpensItsLink() throws Exception {
        Application app = StartApp.createApplication();
        StartApp.launch(app);
        StandInLists.signIn("1001");
        // a general message (type 33) the API stand-in keeps under the comments path and gives back to the list
        StandInLists.post("/api/v17/android/smd/{language}/phone/{density}/messages/comments",
                "{\"type\":33,\"text\":\"Ann commented on your song\",\"action_url\":\"sm://message/system\"}");
        while (shadowOf(app).getNextStartedActivity() != null) { }

        MessageCommentActivity screen = Robolectric.buildActivity(MessageCommentActivity.class,
                new Intent(app, MessageCommentActivity.class).putExtra("SOURCE", "notification")).setup().get();
        assertEquals(screen.getString(R.string.notification_subtype_comment), ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString());
        View row = null;
        for (int i = 0; i < 300 && row == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            RecyclerView list = screen.findViewById(R.id.recycler_view);
            for (int c = 0; list != null && c < list.getChildCount(); c++) {
                if (StartApp.texts(list.getChildAt(c)).toString().contains("Ann commented on your song")) row = list.getChildAt(c);
            }
        }
        assertNotNull("the list shows no comment", row);

        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MessageSystemActivity.class.getName(), open.getComponent().getClassName());
    }
}

package com.lorrenia.quasato.message.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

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

/** The collab notifications, opened as the message tab opens them: an invitation's join asks for its recording and starts singing it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class MessageCollabActivityTest {

    @Test
    public void joiningAnInvitationStartsSingingTheCollab() throws Exception {
        Application app = StartApp.createApplication();
        StartApp.launch(app);
        StandInLists.signIn("1001");
        // an invitation to a collab (type 3), and the collab's post as the server has it
        StandInLists.post("/api/v17/android/smd/{language}/phone/{density}/messages/collab",
                "{\"type\":3,\"user_ids\":[\"2002\"],\"user_names\":[\"Ann\"],\"rec_id\":\"r9\",\"song_name\":\"Moon River\"}");
        StandInLists.post("/api/v17/android/smd/{language}/phone/{density}/sm/detail",
                "{\"record_id\":\"r9\",\"sm\":{\"sm_type\":\"record\",\"record\":{\"recording\":{\"id\":\"r9\",\"media_type\":\"audio_collab_invite\"},"
                        + "\"song\":{\"id\":\"s5\",\"title\":\"Moon River\"},\"user\":{\"id\":\"2002\",\"stage_name\":\"Ann\"}}}}");
        while (shadowOf(app).getNextStartedActivity() != null) { }

        MessageCollabActivity screen = Robolectric.buildActivity(MessageCollabActivity.class,
                new Intent(app, MessageCollabActivity.class).putExtra("SOURCE", "notification")).setup().get();
        assertEquals(screen.getString(R.string.notification_subtype_collab), ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString());
        View join = null;
        for (int i = 0; i < 300 && join == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            RecyclerView list = screen.findViewById(R.id.recycler_view);
            for (int c = 0; list != null && c < list.getChildCount(); c++) {
                if (StartApp.texts(list.getChildAt(c)).toString().contains("Moon River")) {
                    join = list.getChildAt(c).findViewById(R.id.item_message_text_view);
                }
            }
        }
        assertNotNull("the list shows no invitation", join);
        assertEquals(screen.getString(R.string.join), ((TextView) join).getText().toString());

        join.performClick();
        Intent sing = StandInLists.awaitStarted(app, MixRecordActivity.class);
        assertNotNull("joining started nothing", sing);
        assertEquals(MixRecordActivity.class.getName(), sing.getComponent().getClassName());
        SMMediaBean bean = sing.getParcelableExtra("container data");
        assertEquals("audio_collab_join", bean.getMedia_type());
        assertEquals("s5", bean.getSongId());
    }
}

package com.lorrenia.quasato.message.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.detail.ui.comment.CommentInputFragment2;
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

/** The gift notifications, opened as the message tab opens them: a gift's reply opens the comment box for its sender, and sending posts the reply and closes the box. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class MessageGiftActivityTest {

    @Test
    public void replyingToAGiftPostsTheComment() throws Exception {
        Application app = StartApp.createApplication();
        StartApp.launch(app);
        StandInLists.signIn("1001");
        // gifts on a recording (type 18) that the API stand-in keeps under the gift path and gives back to the list
        StandInLists.post("/api/v17/android/smd/{language}/phone/{density}/messages/gift",
                "{\"type\":18,\"user_ids\":[\"2002\"],\"user_names\":[\"Ann\"],\"rec_id\":\"77\",\"song_name\":\"Moon River\",\"gifts\":[]}");

        MessageGiftActivity screen = Robolectric.buildActivity(MessageGiftActivity.class,
                new Intent(app, MessageGiftActivity.class).putExtra("SOURCE", "notification")).setup().get();
        String reply = screen.getString(R.string.comment_dialog_reply);
        View button = null;
        for (int i = 0; i < 300 && button == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            RecyclerView list = screen.findViewById(R.id.recycler_view);
            for (int c = 0; list != null && c < list.getChildCount(); c++) {
                if (StartApp.texts(list.getChildAt(c)).contains(reply)) {
                    button = list.getChildAt(c).findViewById(R.id.item_message_text_view);
                }
            }
        }
        assertNotNull("the list shows no gift", button);

        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CommentInputFragment2 box = (CommentInputFragment2) screen.getSupportFragmentManager().findFragmentByTag("CommentInputFragment2");
        assertTrue(box.isAdded());
        EditText input = box.getView().findViewById(R.id.comment_input_text);
        assertEquals("@Ann ", input.getHint().toString());

        input.setText("Thank you!");
        box.getView().findViewById(R.id.comment_input_send).performClick();
        for (int i = 0; i < 300 && box.isAdded(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertFalse("the posted reply leaves the box open", box.isAdded());
    }
}

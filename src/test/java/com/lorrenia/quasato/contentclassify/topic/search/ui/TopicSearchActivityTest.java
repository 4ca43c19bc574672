package com.lorrenia.quasato.contentclassify.topic.search.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;

import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.time.Duration;

/** The topic picker that the post screen opens: a topic typed and sent from the keyboard goes back to it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class TopicSearchActivityTest {

    @Test
    public void aTypedTopicIsSavedAndReturned() throws Exception {
        Application app = StartApp.createApplication();
        Activity from = StartApp.launch(app);
        // as EditRecordInfoActivity.onTopicTyped opens it
        TopicSearchActivity.Companion.start(from, 111, "light", "");
        Intent opened = shadowOf(from).getNextStartedActivity();
        TopicSearchActivity search = Robolectric.buildActivity(TopicSearchActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        search.getEtInput().setText(" Duets at dusk ");
        search.getEtInput().onEditorAction(EditorInfo.IME_ACTION_DONE);
        for (int i = 0; i < 40 && !search.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("the picker stays open", search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        Intent result = shadowOf(search).getResultIntent();
        assertEquals("Duets at dusk", result.getStringExtra("choose_topic"));
        assertEquals(0L, result.getLongExtra("choose_topic_id", -1));
    }
}

package com.lorrenia.quasato.contentclassify.atuser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorrenia.baserecord.model.AtUserRecordModel;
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

/** The mention picker that the post screen opens lists the users the API suggests; tapping one returns that user. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class AtUserActivityTest {

    @Test
    public void aSuggestedUserIsListedAndTappingItReturnsThatUser() throws Exception {
        Application app = StartApp.createApplication();
        Activity from = StartApp.launch(app);
        // a user the API stand-in keeps under the suggested users' path and gives back to the list request
        StandInLists.post("/api/v17/android/smd/{language}/phone/{density}/sm/search/suggestuser",
                "{\"id\":\"42\",\"stage_name\":\"Mira Sings\"}");

        // as EditRecordInfoActivity.onMentionTyped opens it
        AtUserActivity.Companion.launch(from, 222, "light");
        AtUserActivity picker = Robolectric.buildActivity(AtUserActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        TextView name = null;
        for (int i = 0; i < 40 && name == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            name = picker.findViewById(R.id.tv_stagename_view_at_user_item);
        }
        assertNotNull("the picker lists no suggested user", name);
        assertEquals("Mira Sings", name.getText().toString());

        ((View) name.getParent()).performClick();
        for (int i = 0; i < 40 && !picker.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("the picker stays open", picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        AtUserRecordModel chosen = shadowOf(picker).getResultIntent().getParcelableExtra("choose_at_user");
        assertEquals("42", chosen.getId());
        assertEquals("Mira Sings", chosen.getStageName());
    }
}

package com.lorrenia.quasato.user.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.task.helper.PublishTaskHelper;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** A level-up the API reports after a publish shows the level-up dialog, whose button opens the given link and closes it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class LevelUpDialogTest {

    @Test
    public void aReportedLevelUpShowsTheDialogAndItsButtonOpensTheLink() throws Exception {
        Application app = StartApp.createApplication();
        StandInLists.signIn("1001");
        AppPreferences2.INSTANCE.setContentLanguageCode("en");
        Activity main = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) { }
        // the level-up the API stand-in keeps under the level-up path and gives back to the check
        StandInLists.post("/api/v17/android/{flavor}/{language}/phone/{density}/users/level-up-info",
                "{\"is_popup\":true,\"is_normal\":false,\"user\":{\"user_id\":\"1001\",\"user_level\":3},\"description\":\"You reached level 3\",\"action_text\":\"See\",\"action\":\"sm://mylevel\"}");

        PublishTaskHelper.Companion.showLevelDialog(main, 1); // as a publish task's reward does
        Dialog dialog = null;
        for (int i = 0; i < 300 && !(dialog instanceof LevelUpDialog); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            dialog = ShadowDialog.getLatestDialog();
        }
        assertTrue(String.valueOf(dialog), dialog instanceof LevelUpDialog && dialog.isShowing());
        assertEquals("You reached level 3", ((TextView) dialog.findViewById(R.id.tv_level_up_tips)).getText().toString());

        ((LevelUpDialog) dialog).getActionButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(UserLevelActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(dialog.isShowing());
    }
}

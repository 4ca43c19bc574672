package com.lorrenia.quasato.growth.purse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lorrenia.framework.utils.Gsons;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.connect.activity.FindFriendActivity;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

/**
 * A finished cash task's reward, opened as PurseTaskManager opens it (PurseTaskActivity.start with
 * the task's message from the API): the dialog shows the task and its award, and its button follows
 * the task's link and closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class PurseTaskActivityTest {

    @Test
    public void showsTheRewardAndItsButtonFollowsTheLink() {
        Application app = StartApp.createApplication();
        Activity top = Robolectric.setupActivity(Activity.class); // the screen on top when the task ends
        TaskMsgBean message = Gsons.get().fromJson("{\"task_msg\":{\"text\":\"You sang 3 songs\",\"awardMoney\":\"Earn 0.50\","
                + "\"buttonText\":\"Find friends\",\"deepLink\":\"sm://findfriend\"}}", TaskMsgBean.class);
        PurseTaskActivity.Launcher.start(top, new TaskDialogBean(PurseTaskType.Register, message));
        Intent opened = shadowOf(app).getNextStartedActivity();
        PurseTaskActivity screen = Robolectric.buildActivity(PurseTaskActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("You sang 3 songs", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Earn 0.50", ((TextView) dialog.findViewById(R.id.tv_money)).getText().toString());

        dialog.findViewById(R.id.tv_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FindFriendActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}

package com.lorrenia.quasato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.quasato.R;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;


/** The contest share page, opened from its route, shows the voting date of its link; a link without a recording closes. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class ActiveShareActivityTest {

    @Test
    public void showsTheVotingDateAndClosesWithoutARecording() {
        Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        assertTrue(DeepLinkHandler.INSTANCE.openUrl(first, "sm://webguideshare?recording_id=77&activity_id=5&votingTime=Friday", null));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ActiveShareActivity.class.getName(), opened.getComponent().getClassName());
        Activity share = Robolectric.buildActivity(ActiveShareActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(share.isFinishing());
        assertTrue(((TextView) share.findViewById(R.id.active_share_act_share_date)).getText().toString().contains("Friday"));

        assertTrue(DeepLinkHandler.INSTANCE.openUrl(first, "sm://webguideshare?activity_id=5", null));
        Activity none = Robolectric.buildActivity(ActiveShareActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(none.isFinishing());
    }
}

package com.lorrenia.chatlib.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lorrenia.chatlib.R;
import com.lorrenia.chatlib.bean.FamilyInviteInfoBean;
import com.lorrenia.quasato.user.model.UserModel;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.time.Duration;

/** An invite opened from the invites list shows its inviter and message; ignoring it sends the ignore and closes the screen. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class FamilyInviteDetailActivityTest {

    @Test
    public void theInviteShowsAndIgnoringItClosesTheScreen() throws Exception {
        Application app = StartApp.createApplication();
        Activity main = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) { }
        UserModel inviter = new UserModel();
        inviter.userID = "2002";
        inviter.name = "Ann";
        FamilyInviteInfoBean invite = new FamilyInviteInfoBean(inviter, "Come sing with the Larks", null, null, 1700000000L, "c1", false, "Ann invites you", 5L);

        // as FamilyInviteListFragment opens a tapped invite
        FamilyInviteDetailActivity.Companion.start(main, invite);
        Intent open = shadowOf(app).getNextStartedActivity();
        FamilyInviteDetailActivity screen = Robolectric.buildActivity(FamilyInviteDetailActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ann", ((androidx.appcompat.widget.Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString());
        assertTrue(StartApp.texts(screen.findViewById(R.id.rv_list)).toString(),
                StartApp.texts(screen.findViewById(R.id.rv_list)).contains("Come sing with the Larks"));

        screen.findViewById(R.id.tv_ignore).performClick();
        for (int i = 0; i < 300 && !screen.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(screen.isFinishing());
    }
}

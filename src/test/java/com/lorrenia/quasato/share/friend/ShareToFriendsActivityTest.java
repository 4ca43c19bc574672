package com.lorrenia.quasato.share.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lorrenia.quasato.R;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** Sharing to friends when the API gives none shows the no-friends warning, whose button goes to finding friends. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class ShareToFriendsActivityTest {

    @Test
    public void withNoFriendsItSendsTheUserToFindSome() throws InterruptedException {
        android.app.Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) { }

        ShareToFriendsActivity.Launcher.launchVipShare(first); // as ShareUtils.shareToFriends does
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareToFriendsActivity.class.getName(), started.getComponent().getClassName());
        Activity share = Robolectric.buildActivity(ShareToFriendsActivity.class, started).setup().visible().get();
        View root = share.getWindow().getDecorView();
        String warning = share.getString(R.string.share_to_friend_no_friend);
        for (int i = 0; i < 200 && !StartApp.texts(root).contains(warning); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(StartApp.texts(root).toString(), StartApp.texts(root).contains(warning));

        assertTrue(StartApp.texts(root).contains(share.getString(R.string.share_to_friend_no_friend_button)));
        share.findViewById(R.id.ll_nodata_refresh).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(shadowOf(app).getNextStartedActivity());
        assertTrue(share.isFinishing());
    }
}

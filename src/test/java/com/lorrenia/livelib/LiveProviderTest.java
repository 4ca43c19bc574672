package com.lorrenia.livelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lorrenia.livelib.fragment.LiveHallHomeFragment;
import com.lorrenia.livelib.room.LiveRoomActivity;
import com.lorrenia.quasato.liveinterfacelib.LiveRoomRouter;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * The live module's calls that other parts make through LiveRoomRouter, answered by the LiveProvider
 * that ApplicationLoader loads as the "livelib" plug-in.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class LiveProviderTest {

    @Test
    public void theRoutersCallsReachTheLiveModule() {
        Application app = StartApp.createApplication();

        assertFalse(LiveRoomRouter.isLoginLiveRoom());
        assertFalse(LiveRoomRouter.isStreamPushing());
        assertFalse(LiveRoomRouter.INSTANCE.isLiveEnd(null));
        assertTrue(LiveRoomRouter.getLiveHallFragment() instanceof LiveHallHomeFragment);

        // the lock screen's way back into the live room
        LiveRoomRouter.resumeLiveRoom();
        Intent resumed = shadowOf(app).getNextStartedActivity();
        assertEquals(LiveRoomActivity.class.getName(), resumed.getComponent().getClassName());
    }
}

package com.lorrenia.livelib.room.videocall.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lorrenia.livelib.room.videocall.model.VideoCallModel;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The split call's video seat tells whether a caller is on it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class SplitVideoCallViewTest {

    @Test
    public void aSeatWithACallerOnIsConnectedAndNoLongerOnceReset() {
        Application app = StartApp.createApplication();
        SplitVideoCallView seat = new SplitVideoCallView(app, null, 0);
        assertFalse(seat.isConnected());

        seat.bind(new VideoCallModel(0, "2002", true, new UserInfo(2002L, "Ann"), 1), false);
        assertTrue(seat.isConnected());

        seat.reset();
        assertFalse(seat.isConnected());
    }
}

package com.lorrenia.livelib.room.delegate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.lorrenia.livelib.LiveNavigator;
import com.lorrenia.livelib.R;
import com.lorrenia.livelib.room.LiveRoomActivity;
import com.lorrenia.quasato.live.model.LiveModel;
import com.lorrenia.quasato.live.model.LiveUserModel;
import com.lorrenia.quasato.live.model.StreamInfoModel;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

/** A watcher's live room whose engine is paused, as for a phone call. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class BaseLiveRoomPresenterTest {

    /** Pausing the room's engine stops the host's stream: its player leaves the video frame, the cover holding its last frame. */
    @Test
    public void pausingTheEngineStopsTheHostsStream() throws Exception {
        Application app = StartApp.createApplication();
        StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        LiveModel live = new LiveModel();
        live.live_id = 77;
        live.stream_type = "kax";
        live.creator = new LiveUserModel();
        live.creator.userID = "2002";
        live.creator.uid = "2002";
        StreamInfoModel stream = new StreamInfoModel();
        stream.type = "kax";
        stream.rtc_type = "kax";
        stream.info = "{}";
        live.stream_info = Collections.singletonList(stream);
        LiveNavigator.jumpToLiveRoom(app, live, "1", null, "live_list");
        LiveRoomActivity room = Robolectric.buildActivity(LiveRoomActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ViewGroup frame = room.findViewById(R.id.ijkview_frame);
        for (int i = 0; i < 100 && frame.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(1, frame.getChildCount()); // the host's stream playing

        Field video = LiveRoomActivity.class.getDeclaredField("videoDelegate");
        video.setAccessible(true);
        ((BaseLiveRoomPresenter) video.get(room)).pauseEngine();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, frame.getChildCount());
        assertEquals(View.VISIBLE, room.findViewById(R.id.jikview_front).getVisibility());
    }
}

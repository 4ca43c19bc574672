package com.lorrenia.livelib.room.delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lorrenia.livelib.LiveNavigator;
import com.lorrenia.livelib.R;
import com.lorrenia.livelib.room.LiveRoomActivity;
import com.lorrenia.quasato.live.model.LiveModel;
import com.lorrenia.quasato.live.model.LiveUserModel;
import com.lorrenia.quasato.live.model.StreamInfoModel;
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
import java.util.Collections;

/** In a live room, the date turning over at midnight (the system's broadcast) loads the host's task of the new day into the room's task strip. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class AnchorInfoDelegateTest {

    @Test
    public void theNewDayLoadsTheHostsTask() throws Exception {
        Application app = StartApp.createApplication();
        StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        LiveModel live = new LiveModel();
        live.live_id = 77;
        live.creator = new LiveUserModel();
        live.creator.userID = "2002";
        live.creator.uid = "2002";
        StreamInfoModel stream = new StreamInfoModel();
        stream.type = "zorro";
        stream.rtc_type = "zorro";
        stream.info = "{}";
        live.stream_info = Collections.singletonList(stream);
        LiveNavigator.jumpToLiveRoom(app, live, "1", null, "live_list");
        LiveRoomActivity room = Robolectric.buildActivity(LiveRoomActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View task = room.findViewById(R.id.live_anchor_task_host);
        assertNotEquals("the host has no task yet", View.VISIBLE, task.getVisibility());

        // the server's task for the host on the new day
        StandInLists.post("live-go-service-v1/live/get-live-task-entrance", "{\"user_id\":\"2002\",\"status\":1,\"title\":\"Sing three songs\"}");
        app.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        for (int i = 0; i < 100 && task.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(View.VISIBLE, task.getVisibility());
    }
}

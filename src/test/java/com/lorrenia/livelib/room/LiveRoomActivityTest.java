package com.lorrenia.livelib.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lorrenia.livelib.LiveNavigator;
import com.lorrenia.livelib.R;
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

import java.util.Collections;

/** A live picked in a live list opens in the live room as a watcher, with the room's chat and input bar. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class LiveRoomActivityTest {

    @Test
    public void opensTheLivePickedInAList() {
        Application app = StartApp.createApplication();
        StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        LiveModel live = new LiveModel();
        live.live_id = 77;
        live.name = "Evening live";
        live.creator = new LiveUserModel();
        live.creator.userID = "2002";
        StreamInfoModel stream = new StreamInfoModel();
        stream.type = "zorro";
        stream.rtc_type = "zorro";
        stream.info = "{}";
        live.stream_info = Collections.singletonList(stream);

        LiveNavigator.jumpToLiveRoom(app, live, "1", null, "live_list");
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(LiveRoomActivity.class.getName(), open.getComponent().getClassName());

        LiveRoomActivity room = Robolectric.buildActivity(LiveRoomActivity.class, open).setup().get();
        assertFalse(room.isFinishing());
        assertNotNull(room.findViewById(R.id.like_area));
        assertNotNull(room.findViewById(R.id.listview_public_chat));
        assertNotNull(room.findViewById(R.id.img_msg));
    }
}

package com.lorrenia.livelib.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorrenia.livelib.LiveNavigator;
import com.lorrenia.livelib.R;
import com.lorrenia.livelib.bean.LiveDataBean;
import com.lorrenia.livelib.room.view.LiveRoomSwitchPreviewView;
import com.lorrenia.livelib.storage.LiveCategoryCache;
import com.lorrenia.quasato.live.model.LiveModel;
import com.lorrenia.quasato.live.model.LiveUserModel;
import com.lorrenia.quasato.live.model.StreamInfoModel;
import com.lorrenia.quasato.live.state.LiveRoomState;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * A live picked in a live list opens in the live room as a watcher, with the room's chat and input bar,
 * and runs on with the next live of that list in its switch preview. A broadcaster opens the room from
 * the app's go-live entry, prepares the live with what the server offers and goes live: the room runs
 * in publish mode, its push on the audio engine's live service; its close ends the live on the end screen.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class LiveRoomActivityTest {

    @Test
    public void opensTheLivePickedInAList() throws Exception {
        Application app = StartApp.createApplication();
        StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        LiveModel live = new LiveModel();
        live.live_id = 77;
        live.name = "Evening live";
        live.creator = new LiveUserModel();
        live.creator.userID = "2002";
        live.creator.uid = "2002"; // the server gives a live's creator both ids
        StreamInfoModel stream = new StreamInfoModel();
        stream.type = "zorro";
        stream.rtc_type = "zorro";
        stream.info = "{}";
        live.stream_info = Collections.singletonList(stream);

        // the list the live was picked in, as the live hall keeps it: the room previews the lives around it
        LiveModel other = new LiveModel();
        other.live_id = 78;
        other.creator = new LiveUserModel();
        other.creator.userID = "2003";
        other.creator.uid = "2003";
        LiveDataBean.LiveData list = new LiveDataBean.LiveData();
        list.lives = new ArrayList<>(Arrays.asList(live, other));
        LiveCategoryCache.INSTANCE.saveCategoryCache("1", list);

        LiveNavigator.jumpToLiveRoom(app, live, "1", null, "live_list");
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(LiveRoomActivity.class.getName(), open.getComponent().getClassName());

        LiveRoomActivity room = Robolectric.buildActivity(LiveRoomActivity.class, open).setup().get();
        assertFalse(room.isFinishing());
        assertNotNull(room.findViewById(R.id.like_area));
        assertNotNull(room.findViewById(R.id.listview_public_chat));
        assertNotNull(room.findViewById(R.id.img_msg));

        // past opening: the room runs on, previewing the next live of the list
        LiveRoomSwitchPreviewView next = room.findViewById(R.id.loading_view_next);
        for (int i = 0; i < 100 && next.getCurCreatorUid() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals("2003", next.getCurCreatorUid());
        assertFalse(room.isFinishing());
    }

    @Test
    public void aBroadcasterPreparesAndGoesLive() throws Exception {
        Application app = StartApp.createApplication();
        Activity home = StartApp.launch(app);
        // the server's prepared live: the user's last name and category, among the categories offered
        StandInLists.post("live/live/pre", "{\"live_id\":501,\"stream_type\":\"zorro\",\"user_live_name\":\"Night songs\","
                + "\"user_live_category\":3,\"live_category\":[{\"id\":3,\"name\":\"Music\"},{\"id\":4,\"name\":\"Talk\"}]}");
        // the figures the server gives at the live's end
        StandInLists.post("live/end/info", "{\"viewer\":12,\"star\":340,\"time\":\"00:10:00\"}");

        LiveNavigator.jumpToLiveRoomDefault(home);
        Activity room = StartApp.follow(app, home);
        assertTrue(room instanceof LiveRoomActivity);
        room.findViewById(R.id.permissionOkTv).performClick(); // camera and microphone, which the system grants
        room = StartApp.follow(app, room);
        assertFalse(room.isFinishing());
        View prepare = room.findViewById(R.id.room_live_prepare_view);
        assertEquals("Night songs", ((TextView) prepare.findViewById(R.id.edit_room_name)).getText().toString());
        assertEquals("#Music", ((TextView) prepare.findViewById(R.id.txt_category)).getText().toString());

        prepare.findViewById(R.id.img_facebook).performClick(); // no share first: the push starts at once
        shadowOf(Looper.getMainLooper()).idle(); // taps apart, as a user's are
        prepare.findViewById(R.id.rlyt_start_live).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, prepare.getVisibility());
        assertTrue(LiveRoomState.instance.isPublishMode());
        assertEquals(501, LiveRoomState.instance.getLiveId());
        assertNotNull(room.findViewById(R.id.listview_public_chat)); // the host's room

        // the host ends the live from the room: its close, confirmed, shows the end screen
        room.findViewById(R.id.iv_room_quit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        StandInLists.awaitText(room, "340");
        assertEquals(View.VISIBLE, room.findViewById(R.id.live_finish_layout).getVisibility());
        assertEquals(View.GONE, room.findViewById(R.id.layout_chat).getVisibility()); // each page of the room took the end

        // back from the end screen leaves the room
        room.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(room.isFinishing());
    }
}

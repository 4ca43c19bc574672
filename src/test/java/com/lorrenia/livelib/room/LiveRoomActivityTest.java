package com.lorrenia.livelib.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.livelib.LiveNavigator;
import com.lorrenia.livelib.R;
import com.lorrenia.livelib.room.view.LiveRoomSwitchPreviewView;
import com.lorrenia.quasato.live.state.LiveRoomState;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * A live picked in the live hall's list (the lives the server lists) opens in the live room as a watcher, with
 * its host and its chat, whose input bar sends a typed message, and runs on with the next live of that list in
 * its switch preview; back leaves it to the hall. A broadcaster opens the room from
 * the app's go-live entry, prepares the live with what the server offers and goes live: the room runs
 * in publish mode, its push on the audio engine's live service; its close ends the live on the end screen.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class LiveRoomActivityTest {

    @Test
    public void opensTheLivePickedInTheHall() throws Exception {
        Application app = StartApp.createApplication();
        Activity home = StartApp.launch(app);
        StandInLists.signIn("1900");
        // the hall's categories and the lives the server lists
        StandInLists.post("live/live/live-index-config", "{\"category_list\":[{\"id\":1,\"name\":\"Popular\"},{\"id\":2,\"name\":\"Music\"}]}");
        StandInLists.post("live-go-service-v1/feed/live", live(77, "Evening live", 2002, "Ann"));
        StandInLists.post("live-go-service-v1/feed/live", live(78, "Late songs", 2003, "Bo"));
        DeepLinkHandler.INSTANCE.openUrl(home, "sm://live", null);
        Activity hall = StartApp.follow(app, home);
        StandInLists.awaitText(hall, "Late songs");
        StandInLists.awaitText(hall, "Evening live");

        // a tap on a live opens its room as a watcher, its host's name shown
        StandInLists.click(hall, "Evening live");
        Activity room = StartApp.follow(app, hall);
        assertTrue(room instanceof LiveRoomActivity);
        StandInLists.awaitText(room, "Ann");
        assertNotNull(room.findViewById(R.id.like_area));

        // past opening: the room runs on, previewing the next live of the hall's list
        LiveRoomSwitchPreviewView next = room.findViewById(R.id.loading_view_next);
        for (int i = 0; i < 100 && next.getCurCreatorUid() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals("2003", next.getCurCreatorUid());

        // a typed message goes to the room's public chat; an empty one is not sent
        room.findViewById(R.id.img_msg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View bar = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Button send = StandInLists.views(bar, Button.class).get(1); // the bar's send, after its danmu switch
        send.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_message_frawork_view_smtoast);
        assertEquals(room.getString(R.string.live_comment), toast.getText().toString());
        StandInLists.views(bar, EditText.class).get(0).setText("Hello from the hall");
        send.performClick();
        StandInLists.awaitText(room, "Hello from the hall");
        assertFalse(room.isFinishing());

        // back, refusing to watch on in a floating window, leaves the room to the hall
        room.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
        assertSame(hall, StartApp.follow(app, room));
    }

    private static String live(long id, String name, long host, String hostName) {
        return "{\"live_id\":" + id + ",\"name\":\"" + name + "\",\"stream_type\":\"zorro\",\"creator\":{\"id\":" + host + ",\"uid\":\"" + host
                + "\",\"stage_name\":\"" + hostName + "\"},\"stream_info\":[{\"type\":\"zorro\",\"rtc_type\":\"zorro\",\"info\":\"{}\"}]}";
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

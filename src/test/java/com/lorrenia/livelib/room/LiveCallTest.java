package com.lorrenia.livelib.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.lorrenia.framework.smgateway.GatewayClient;
import com.lorrenia.framework.smgateway.chat.CharMessages;
import com.lorrenia.framework.smgateway.chat.GatewayMessages;
import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.framework.utils.JsonUtils;
import com.lorrenia.livelib.R;
import com.lorrenia.livelib.room.sdk.LiveCallModel;
import com.lorrenia.livelib.room.sdk.LiveStreamController;
import com.lorrenia.quasato.live.state.LiveRoomState;
import com.lorrenia.quasato.live.video.SMRecordingScheduler;
import com.lorrenia.standin.GatewayStandIn;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StandInServers;
import com.lorrenia.standin.StartApp;
import com.lorrenia.stvideosdk.core.exception.STCameraException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A video call in a live room, apart from the room's other cases since a call leaves the room's state behind: a watcher
 * the host takes into a video call is told when a switch of its camera fails.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class LiveCallTest {

    /**
     * A watcher whom the host (Ann, another phone) takes into a video call: a switch of the camera that fails (the camera
     * reports it to the call's recorder as its failed switch) is told as the switch's failure, and the call goes on.
     */
    @Test
    public void aCameraSwitchThatFailsInALiveCallSaysTheSwitchFailed() throws Exception {
        Application app = StartApp.createApplication();
        Activity home = StartApp.launch(app);
        StandInLists.signIn("1900");
        GatewayStandIn gateway = StandInServers.start(app).gateway;
        // Ann's live, on an engine that takes calls (kax), in its room of the gateway
        StandInLists.post("live/live/live-index-config", "{\"category_list\":[{\"id\":1,\"name\":\"Popular\"}]}");
        StandInLists.post("live-go-service-v1/feed/live", LiveRoomActivityTest.live(77, "Evening live", 2002, "Ann").replace("zorro", "kax")
                .replace("{\"live_id\"", "{\"room_group\":1,\"room_addr\":\"" + gateway.host() + ":" + gateway.port() + "\",\"live_id\""));
        DeepLinkHandler.INSTANCE.openUrl(home, "sm://live", null);
        Activity hall = StartApp.follow(app, home);
        StandInLists.awaitText(hall, "Evening live");
        StandInLists.click(hall, "Evening live");
        LiveRoomActivity room = (LiveRoomActivity) StartApp.follow(app, hall);
        StandInLists.awaitText(room, "Ann");

        // Ann takes the watcher into a video call, as the host's room sends it (to the user, in the live's room)
        GatewayClient annPhone = LiveRoomActivityTest.phone(gateway, 2002, 77, "Ann", new LinkedBlockingQueue<>());
        LiveCallModel accept = new LiveCallModel.Builder().setSubtype(3).setToUid("1900").setStreamType("kax")
                .setVideoFlag(true).setConnectType("video").setConnectMode(0).build();
        accept.fromUid = "2002";
        LiveRoomActivityTest.call(annPhone, CharMessages.SendMessageRequest.newBuilder().setSession(CharMessages.Info.newBuilder().setRoomType(1).build())
                .setSequence(1900).setRemark("Ann").setDetail(GatewayMessages.NotifyEvent.newBuilder()
                        .setType(GatewayMessages.NotifyType.COMMOMNOTIFY).setPayload(GatewayMessages.Notification2.newBuilder()
                                .setType(6).setText(JsonUtils.toJson(accept)).build().toByteString()).build()).build().toByteArray(), 33554697);
        for (int i = 0; i < 100 && !LiveRoomState.instance.isGuestOnStage(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(LiveRoomState.instance.isGuestOnStage());

        // the camera's failed switch, which it reports to the call's recorder (its camera listener) from its own thread
        Field recorder = LiveStreamController.class.getDeclaredField("videoController");
        recorder.setAccessible(true);
        ((SMRecordingScheduler) recorder.get(room.getStreamController())).onSwitchFailed(new STCameraException(1001, "No camera with facing 0"));
        shadowOf(Looper.getMainLooper()).idle();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_message_frawork_view_smtoast);
        assertEquals(room.getString(R.string.live_preview_camera_switch_failed) + "(code: 1001)", toast.getText().toString());
        assertTrue(LiveRoomState.instance.isGuestOnStage());
    }
}

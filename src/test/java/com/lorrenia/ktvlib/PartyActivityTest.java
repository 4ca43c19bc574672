package com.lorrenia.ktvlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorrenia.framework.smgateway.RoomMember;
import com.lorrenia.framework.smgateway.chat.CharMessages;
import com.lorrenia.framework.smgateway.chat.GatewayMessages;
import com.lorrenia.ktvlib.message.KtvRoomManager;
import com.lorrenia.quasato.ktv.bean.RoomBean;
import com.lorrenia.quasato.ktv.network.ApiServiceHolder;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StandInServers;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A party room in singing mode, built and entered as under the start command, with a second member
 * who joins it at the gateway's stand-in as another phone would: the room's chat, both ways, and
 * back, which asks and leaves.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class, qualifiers = "h1600dp")
public class PartyActivityTest {

    private Application app;
    private Activity party;

    /**
     * Signs Ann in, makes the room (as the server holds it) and enters it as the app opens one it
     * reads from the server, until the room is joined at the gateway.
     */
    private RoomBean enter(String room) throws Exception {
        app = StartApp.createApplication();
        StandInLists.signIn("1001").stageName = "Ann";
        Activity main = StartApp.launch(app);
        Matcher made = Pattern.compile("\"room_id\":(\\d+)").matcher(StandInLists.post("ktv/rooms", room));
        assertTrue(made.find());
        return enter(main, StandInLists.await(ApiServiceHolder.INSTANCE.getApi4().getKtvRoom(Long.parseLong(made.group(1)))).room);
    }

    private RoomBean enter(Activity main, RoomBean room) throws Exception {
        main.startActivity(new Intent(main, PartyActivity.class).putExtra("ktv_room_bean", room));
        party = StartApp.follow(app, main);
        for (int i = 0; i < 200 && !KtvRoomManager.INSTANCE.isJoined(); i++) {
            idle();
        }
        assertTrue(KtvRoomManager.INSTANCE.isJoined());
        return room;
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(50);
    }

    /** A second member, in the room at the gateway's stand-in. */
    private RoomMember member(long uid, String nick, long roomId) throws Exception {
        StandInServers servers = StandInServers.start(app);
        return new RoomMember(servers.gateway.host(), servers.gateway.port(), uid, nick, roomId);
    }

    /** The chat text of a room message the member heard, or null for another kind. */
    private static String chat(byte[] heard) throws Exception {
        GatewayMessages.NotifyEvent event = CharMessages.Envelope3.parseFrom(heard).getExtra();
        return event.getTypeValue() == GatewayMessages.NotifyType.CHAT.getNumber() ? GatewayMessages.QueueInfo.parseFrom(event.getPayload()).getName() : null;
    }

    @Test
    public void aTypedMessageReachesTheRoomAMembersMessageShowsAndBackAsksBeforeLeaving() throws Exception {
        RoomBean room = enter("{\"room_name\":\"Friday songs\"}");
        RoomMember bob = member(2002, "Bob", room.id);

        // "say something" opens the comment bar; an empty text is not sent
        party.findViewById(R.id.party_act_start_comment).performClick();
        TextView input = party.findViewById(R.id.ktv_comment_input_edit);
        assertTrue(input.isShown());
        party.findViewById(R.id.ktv_comment_input_send).performClick();
        for (int i = 0; i < 10; i++) {
            idle();
        }
        assertTrue(input.isShown());
        input.setText("Hello room");
        party.findViewById(R.id.ktv_comment_input_send).performClick();
        StandInLists.awaitText(party, "Hello room");
        assertFalse(input.isShown());
        String said = null;
        for (byte[] message = bob.heard.poll(15, TimeUnit.SECONDS); message != null && said == null; message = bob.heard.poll(15, TimeUnit.SECONDS)) {
            said = chat(message);
        }
        assertEquals("Hello room", said);

        bob.send(CharMessages.SendMessageRequest.newBuilder().setSession(CharMessages.Info.newBuilder().build())
                .setDetail(GatewayMessages.NotifyEvent.newBuilder().setType(GatewayMessages.NotifyType.CHAT)
                        .setPayload(GatewayMessages.QueueInfo.newBuilder().setName("Hi Ann").build().toByteString()))
                .setRemark("Bob").build().toByteArray(), 33554697);
        StandInLists.awaitText(party, "Hi Ann");
        bob.client.logout();

        // back asks with the quit dialog; its exit leaves the room
        party.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(party.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(party.isFinishing());
        assertFalse(KtvRoomManager.INSTANCE.isJoined());
    }

    @Test
    public void theHeaderShowsTheRoomTheServerGivesAndItsLevelBadgeOpensTheLevelPage() throws Exception {
        RoomBean room = enter("{\"room_name\":\"Friday songs\",\"level\":3,\"exp\":{\"total\":100,\"free\":20,\"cost\":10},"
                + "\"task\":{\"task_id\":7,\"level\":1,\"total\":50,\"current\":5}}");
        StandInLists.awaitText(party, "Party room id " + room.id);
        List<String> texts = StartApp.texts(party.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Party room exp fraction 30 100"));
        assertTrue(texts.toString(), texts.contains("0")); // the stars, as the gateway's join gives them
        assertTrue(party.findViewById(R.id.head_bar_task).isShown()); // the task, with its progress
        assertEquals(5, ((ProgressBar) party.findViewById(R.id.head_bar_task).findViewById(R.id.head_bar_pb_task_progress)).getProgress());

        party.findViewById(R.id.exp_room_level_exp).performClick();
        Intent level = StandInLists.awaitStarted(app, BuildActivity.class);
        assertEquals("level", level.getStringExtra("sub_page"));
        assertFalse(party.isFinishing());
    }
}

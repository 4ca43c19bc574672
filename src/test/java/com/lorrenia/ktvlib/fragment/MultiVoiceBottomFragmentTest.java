package com.lorrenia.ktvlib.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.lorrenia.framework.smgateway.RoomMember;
import com.lorrenia.framework.smgateway.chat.CharMessages;
import com.lorrenia.framework.smgateway.chat.CharProto;
import com.lorrenia.framework.smgateway.chat.GatewayMessages;
import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.ktvlib.R;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StandInServers;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

/** The multi-voice room's chat on the start command's screen (drawn as it draws), with Bob, a second member at the gateway, on a seat. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MultiVoiceBottomFragmentTest {

    /**
     * Bob's message shows in the room's list under the seats; the bottom bar's message button opens the input, whose
     * empty send sends nothing, and a typed message is listed and heard by Bob.
     */
    @Test
    public void bobsMessageShowsAndTheMessageButtonSendsAnother() throws Exception {
        Application app = StartApp.createApplication();
        StandInLists.signIn("2001").stageName = "Ana";
        Activity first = StartApp.launch(app);
        String made = StandInLists.post("ktv/rooms", "{\"room_name\":\"Voices\",\"room_mode\":1,\"creator_id\":2001,\"stream_info\":[{\"url\":\"x\"}]}");
        long rid = JsonParser.parseString(made).getAsJsonObject().getAsJsonObject("room").get("room_id").getAsLong();
        DeepLinkHandler.INSTANCE.openUrl(first, "sm://party_room?roomId=" + rid, null);
        Activity party = StartApp.follow(app, first);
        StandInLists.awaitText(party, "Seat 8");
        StandInServers servers = StandInServers.start(app);
        RoomMember bob = new RoomMember(servers.gateway.host(), servers.gateway.port(), 2002, "Bob", rid);
        bob.send(CharProto.CharEnvelope.newBuilder().setCode(102).build().toByteArray(), 33555201);
        StandInLists.awaitText(party, "Bob");
        bob.send(CharMessages.SendMessageRequest.newBuilder().setSession(CharMessages.Info.newBuilder().build())
                .setDetail(GatewayMessages.NotifyEvent.newBuilder().setType(GatewayMessages.NotifyType.CHAT)
                        .setPayload(GatewayMessages.QueueInfo.newBuilder().setName("Hi Ana").build().toByteString()))
                .setRemark("Bob").build().toByteArray(), 33554697);
        StandInLists.awaitText(party, "Hi Ana");
        assertInList(party, "Hi Ana");

        party.findViewById(R.id.img_msg_icon).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Dialog input = ShadowDialog.getLatestDialog();
        TextView text = input.findViewById(R.id.ktv_comment_input_edit);
        assertTrue(input.isShowing() && text.isShown());
        input.findViewById(R.id.ktv_comment_input_send).performClick(); // empty: nothing is sent, so Bob's first chat is the next
        text.setText("Hello Bob");
        input.findViewById(R.id.ktv_comment_input_send).performClick();
        StandInLists.awaitText(party, "Hello Bob");
        assertInList(party, "Hello Bob");
        String said = null;
        for (byte[] heard = bob.heard.poll(15, TimeUnit.SECONDS); heard != null && said == null; heard = bob.heard.poll(15, TimeUnit.SECONDS)) {
            CharMessages.Envelope3 message = CharMessages.Envelope3.parseFrom(heard); // a room message, or a seat notice (no event)
            if (message.hasExtra() && message.getExtra().getTypeValue() == GatewayMessages.NotifyType.CHAT.getNumber()) {
                said = GatewayMessages.QueueInfo.parseFrom(message.getExtra().getPayload()).getName();
            }
        }
        assertEquals("Hello Bob", said);
    }

    /** The message's row lies within the room's list as it is shown (the list has height under the seats). */
    private static void assertInList(Activity party, String message) {
        View list = party.findViewById(R.id.type_recycler_view);
        Rect shown = new Rect(), row = new Rect();
        boolean listShown = list.getGlobalVisibleRect(shown), inList = false;
        for (TextView text : StandInLists.views(list, TextView.class)) {
            inList |= listShown && text.getText().toString().trim().equals(message) && text.getGlobalVisibleRect(row)
                    && shown.contains(row);
        }
        assertTrue(message + " within the list's shown " + shown, inList);
    }
}

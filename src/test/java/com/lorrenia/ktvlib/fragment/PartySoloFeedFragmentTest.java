package com.lorrenia.ktvlib.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.lorrenia.framework.smgateway.RoomMember;
import com.lorrenia.framework.smgateway.chat.CharMessages;
import com.lorrenia.framework.smgateway.chat.GatewayMessages;
import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.ktvlib.PartyActivity;
import com.lorrenia.ktvlib.message.KtvRoomManager;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StandInServers;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The lobby's solo feed lists a party room that the server holds; its row enters the room, joined at the gateway. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class, qualifiers = "h1600dp")
public class PartySoloFeedFragmentTest {

    @Test
    public void aRoomTheSoloFeedListsOpensJoinedAndAMembersMessageShows() throws Exception {
        Application app = StartApp.createApplication();
        StandInLists.signIn("1001");
        Activity main = StartApp.launch(app);
        Matcher made = Pattern.compile("\"room_id\":(\\d+)").matcher(StandInLists.post("ktv/rooms", "{\"room_name\":\"Friday songs\",\"stream_info\":[{\"url\":\"x\"}]}"));
        assertTrue(made.find());
        long rid = Long.parseLong(made.group(1));
        StandInLists.post("live-go-service-v1/feed/solo", "{\"room_list\":[{\"room_id\":" + rid + ",\"room_name\":\"Friday songs\",\"online_people_count\":3}]}");

        assertTrue(DeepLinkHandler.INSTANCE.openUrl(main, "sm://parties?", null));
        Activity lobby = StartApp.follow(app, main);
        StandInLists.awaitText(lobby, "Friday songs");
        StandInLists.click(lobby, "Friday songs");
        Activity party = StartApp.follow(app, lobby);
        assertEquals(PartyActivity.class, party.getClass());
        for (int i = 0; i < 100 && !KtvRoomManager.INSTANCE.isJoined(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(KtvRoomManager.INSTANCE.isJoined());

        // a member in the room at the gateway says hello, and it shows
        StandInServers servers = StandInServers.start(app);
        RoomMember bob = new RoomMember(servers.gateway.host(), servers.gateway.port(), 2002, "Bob", rid);
        bob.send(CharMessages.SendMessageRequest.newBuilder().setSession(CharMessages.Info.newBuilder().build())
                .setDetail(GatewayMessages.NotifyEvent.newBuilder().setType(GatewayMessages.NotifyType.CHAT)
                        .setPayload(GatewayMessages.QueueInfo.newBuilder().setName("Hi Ann").build().toByteString()))
                .setRemark("Bob").build().toByteArray(), 33554697);
        StandInLists.awaitText(party, "Hi Ann");
        bob.client.logout();
        party.finish(); // the room goes, as the app's room singletons are the next test's
        StartApp.follow(app, party);
    }
}

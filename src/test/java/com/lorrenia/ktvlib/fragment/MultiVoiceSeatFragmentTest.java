package com.lorrenia.ktvlib.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonParser;
import com.lorrenia.framework.smgateway.GatewayClient;
import com.lorrenia.framework.smgateway.GatewayConfig;
import com.lorrenia.framework.smgateway.callback.GatewayEventListener;
import com.lorrenia.framework.smgateway.callback.TimedCallback;
import com.lorrenia.framework.smgateway.chat.CharMessages;
import com.lorrenia.framework.smgateway.chat.CharProto;
import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.ktvlib.PartyActivity;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.message.KtvRoomManager;
import com.lorrenia.quasato.online.smgateway.bean.multichat.GetSeatRes;
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatItem;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.login.LoginDialogActivity;
import com.lorrenia.quasato.user.model.UserModel;
import com.lorrenia.standin.GatewayStandIn;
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

import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A multi-voice room under the start command's stand-ins, entered by the app's user and by a second
 * member (Bob, the app's own gateway client): the seat area shows the room's eight seats; Bob's seat
 * shows his name, and the seat the user takes, moves to and leaves is taken and freed for Bob too;
 * leaving the room gives the seat up; a plain member's menu on Bob's seat offers gifts alone. The room's
 * owner mutes, closes and takes Bob off a seat by its menu, takes the host seat, invites Bob onto a seat
 * from the room's user list and takes him off by his user card. A guest's tap asks for the sign-in and
 * takes nothing.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class MultiVoiceSeatFragmentTest {

    @Test
    public void membersSeeTheSeatsTakenMovedAndLeft() throws Exception {
        Application app = StartApp.createApplication();
        UserModel me = StandInLists.signIn("2001");
        me.stageName = "Ann";
        UserManager.instance.setCurrentUser(me);
        Activity party = openRoom(app, 2009);
        GatewayClient bob = member(StandInServers.start(app).gateway, party, 2002, "Bob");
        send(bob, CharProto.CharEnvelope.newBuilder().setCode(101).build().toByteArray(), 33555201);
        StandInLists.awaitText(party, "Bob");
        tap(party.findViewById(R.id.multi_voice_seat_rv), "Bob");
        assertEquals(List.of("Send gifts", "Cancel"), dialogTexts());
        tapInDialog("Cancel");

        StandInLists.click(party, "Seat 3");
        StandInLists.awaitText(party, "Ann");
        assertEquals(2001, holder(bob, 103));
        StandInLists.click(party, "Seat 6");
        StandInLists.awaitText(party, "Seat 3");
        assertEquals(0, holder(bob, 103));
        assertEquals(2001, holder(bob, 202));

        StandInLists.click(party, "Ann");
        tapInDialog("Leave the seat");
        StandInLists.awaitText(party, "Seat 6");
        assertEquals(0, holder(bob, 202));
        assertEquals(2002, holder(bob, 101));

        // leaving the room (its close, then the quit dialog's exit) gives the seat up
        StandInLists.click(party, "Seat 2");
        StandInLists.awaitText(party, "Ann");
        party.findViewById(R.id.head_bar_img_close).performClick();
        tapInDialog("Dialog exit");
        for (int i = 0; i < 100 && holder(bob, 102) != 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(0, holder(bob, 102));
        assertTrue(party.isFinishing());
    }

    @Test
    public void theOwnerMutesClosesAndTakesOffBobTakesTheHostSeatAndInvitesBob() throws Exception {
        Application app = StartApp.createApplication();
        StandInLists.signIn("2001").stageName = "Ann";
        Activity party = openRoom(app, 2001);
        GatewayClient bob = member(StandInServers.start(app).gateway, party, 2002, "Bob");
        View seats = party.findViewById(R.id.multi_voice_seat_rv);
        send(bob, CharProto.CharEnvelope.newBuilder().setCode(101).build().toByteArray(), 33555201);
        StandInLists.awaitText(party, "Bob");
        tap(seats, "Bob");
        assertEquals(List.of("Send gifts", "Mute", "Close seat", "Leave the seat", "Cancel"), dialogTexts());
        tapInDialog("Mute");
        awaitSeat(bob, 101, 2002, 1);
        tap(seats, "Bob");
        tapInDialog("Turn off mute");
        awaitSeat(bob, 101, 2002, 0);
        tap(seats, "Bob");
        tapInDialog("Leave the seat");
        awaitSeat(bob, 101, 0, 0);

        send(bob, CharProto.CharEnvelope.newBuilder().setCode(102).build().toByteArray(), 33555201);
        StandInLists.awaitText(party, "Bob");
        tap(seats, "Bob");
        tapInDialog("Close seat");
        awaitSeat(bob, 102, 0, 2);

        tap(party.findViewById(R.id.fragment_multi_voice_head), "Party room host");
        awaitSeat(bob, 100, 2001, 0);

        tap(seats, "Seat 3");
        assertEquals(List.of("Take", "Close seat", "Invite one user to seat", "Cancel"), dialogTexts());
        tapInDialog("Invite one user to seat");
        tapInDialog("Bob");
        awaitSeat(bob, 103, 2002, 0);

        // the room's user list (its header's viewer count), Bob's card, its button that takes him off his seat
        party.findViewById(R.id.head_bar_tv_view_num).performClick();
        tapInDialog("Bob");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_request_mic).performClick());
        awaitSeat(bob, 103, 0, 0);
    }

    @Test
    public void aGuestsTapAsksForTheSignInAndTakesNoSeat() throws Exception {
        Application app = StartApp.createApplication();
        UserModel guest = new UserModel();
        guest.userID = "2001"; // the app's gateway connection, made once in this JVM, keeps its first user
        guest.anonymous = true;
        UserManager.instance.setCurrentUser(guest);
        Activity party = openRoom(app, 2009);
        StandInLists.click(party, "Seat 1");
        assertEquals(LoginDialogActivity.class.getName(), StandInLists.awaitStarted(app, LoginDialogActivity.class).getComponent().getClassName());
        GatewayClient bob = member(StandInServers.start(app).gateway, party, 2002, "Bob");
        assertEquals(0, holder(bob, 101));
    }

    /** A multi-voice room of the owner made on the API stand-in, opened by its link; runs until its seats show. */
    private static Activity openRoom(Application app, long owner) throws Exception {
        Activity first = StartApp.launch(app);
        String made = StandInLists.post("ktv/rooms", "{\"room_name\":\"Seats\",\"room_mode\":1,\"creator_id\":" + owner + ",\"stream_info\":[{\"url\":\"x\"}]}");
        long rid = JsonParser.parseString(made).getAsJsonObject().getAsJsonObject("room").get("room_id").getAsLong();
        DeepLinkHandler.INSTANCE.openUrl(first, "sm://party_room?roomId=" + rid, null);
        Activity party = StartApp.follow(app, first);
        assertTrue(party instanceof PartyActivity);
        StandInLists.awaitText(party, "Seat 8");
        return party;
    }

    /** Taps the latest dialog's view that shows the text (or the clickable one around it), once it shows it (a list the server answers). */
    private static void tapInDialog(String text) throws InterruptedException {
        for (int i = 0; i < 60 && !dialogTexts().contains(text); i++) {
            Thread.sleep(50);
        }
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** The texts that the latest dialog shows. */
    private static List<String> dialogTexts() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return StartApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Taps the view under the root that shows the text (or the clickable one around it). */
    private static void tap(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertFalse(text, found.isEmpty());
        View view = found.get(0);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A second member, signed in to the room gateway and joined to the room the app shows. */
    private static GatewayClient member(GatewayStandIn gateway, Activity party, long uid, String name) throws Exception {
        BlockingQueue<String> events = new ArrayBlockingQueue<>(10);
        // the app makes its one client through SMGateway; a second member's is made as SMGateway makes it
        Constructor<GatewayClient> make = GatewayClient.class.getDeclaredConstructor(GatewayConfig.class);
        make.setAccessible(true);
        GatewayClient client = make.newInstance(new GatewayConfig.Builder().host(gateway.host()).port(gateway.port())
                .timeout(uid).token("token-" + uid).deviceId("").build());
        client.setListener(new GatewayEventListener() {
            @Override
            public void onConnected() {
            }

            @Override
            public void onMessage(String message) {
                events.add("logged in");
            }

            @Override
            public void onFailure(int code, String msg) {
                events.add("failed " + code);
            }

            @Override
            public void onWarning(int code, String msg) {
            }
        });
        client.login();
        assertEquals("logged in", events.poll(15, TimeUnit.SECONDS));
        long rid = ((PartyActivity) party).getChatSelectList().getRoom().id;
        send(client, CharMessages.AccountRecord.newBuilder().setHeader(CharMessages.Info.newBuilder().build())
                .setSeq(rid).setAvatar(name).build().toByteArray(), 33554689);
        return client;
    }

    /** The uid on the seat, as the member reads the room's seats from the gateway. */
    private static long holder(GatewayClient client, int seatId) throws Exception {
        return seat(client, seatId).userId;
    }

    private static SeatItem seat(GatewayClient client, int seatId) throws Exception {
        for (SeatItem seat : new GetSeatRes(send(client, CharProto.CharText.getDefaultInstance().toByteArray(), 33555203)).seatItems) {
            if (seat.seatId == seatId) {
                return seat;
            }
        }
        return new SeatItem(seatId, -1);
    }

    /** Runs the app until the member reads the seat with its holder and state, and the app has read it so too. */
    private static void awaitSeat(GatewayClient client, int seatId, long holder, int state) throws Exception {
        String want = holder + "/" + state;
        SeatItem seat = seat(client, seatId);
        for (int i = 0; i < 100 && !(want.equals(seat.userId + "/" + seat.seatStatus) && want.equals(shown(seatId))); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            seat = seat(client, seatId);
        }
        assertEquals(seat.toString(), want, seat.userId + "/" + seat.seatStatus);
        assertEquals(want, shown(seatId));
    }

    /** The seat's holder and state as the app last read the room's seats. */
    private static String shown(int seatId) {
        for (SeatItem seat : KtvRoomManager.INSTANCE.getRoomState().getSeatItems()) {
            if (seat.seatId == seatId) {
                return seat.userId + "/" + seat.seatStatus;
            }
        }
        return "none";
    }

    private static byte[] send(GatewayClient client, byte[] request, int type) throws Exception {
        BlockingQueue<Object> answers = new ArrayBlockingQueue<>(1);
        client.send(request, type, new TimedCallback() {
            @Override
            public void onData(byte[] data, int flags) {
                answers.add(data);
            }

            @Override
            public void onError(int code, String message) {
                answers.add("error " + code);
            }
        });
        Object answer = answers.poll(15, TimeUnit.SECONDS);
        assertTrue(String.valueOf(answer), answer instanceof byte[]);
        return (byte[]) answer;
    }
}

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

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorrenia.common.view.LiveBadgeIconTextView;
import com.lorrenia.framework.smgateway.GatewayClient;
import com.lorrenia.framework.smgateway.GatewayConfig;
import com.lorrenia.framework.smgateway.callback.GatewayEventListener;
import com.lorrenia.framework.smgateway.callback.TimedCallback;
import com.lorrenia.framework.smgateway.chat.CharMessages;
import com.lorrenia.framework.smgateway.chat.CharProto;
import com.lorrenia.framework.smgateway.chat.GatewayMessages;
import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.livelib.LiveNavigator;
import com.lorrenia.livelib.R;
import com.lorrenia.livelib.bean.LiveDataBean;
import com.lorrenia.livelib.cache.LivePrefs;
import com.lorrenia.livelib.room.pk.PkManager;
import com.lorrenia.livelib.room.view.LiveRoomSwitchPreviewView;
import com.lorrenia.quasato.live.state.LiveRoomState;
import com.lorrenia.quasato.online.smgateway.ServerClock;
import com.lorrenia.quasato.user.UserManager;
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
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A live picked in the live hall's list (the lives the server lists) opens in the live room as a watcher, with
 * its host and its chat, whose input bar sends a typed message, and runs on with the next live of that list in
 * its switch preview; back leaves it to the hall. A broadcaster opens the room from
 * the app's go-live entry, prepares the live with what the server offers and goes live: the room runs
 * in publish mode, its push on the audio engine's live service; its close ends the live on the end screen.
 * Two broadcasters, this one and another phone's, play a PK through the room gateway.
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

    static String live(long id, String name, long host, String hostName) {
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

        Activity room = goLive(app, home, "Night songs", "#Music");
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

    /** The go-live entry opened, the prepared live's name and category shown, the live started. */
    private static Activity goLive(Application app, Activity home, String name, String category) {
        LiveNavigator.jumpToLiveRoomDefault(home);
        Activity room = StartApp.follow(app, home);
        assertTrue(room instanceof LiveRoomActivity);
        room.findViewById(R.id.permissionOkTv).performClick(); // camera and microphone, which the system grants
        room = StartApp.follow(app, room);
        assertFalse(room.isFinishing());
        View prepare = room.findViewById(R.id.room_live_prepare_view);
        assertEquals(name, ((TextView) prepare.findViewById(R.id.edit_room_name)).getText().toString());
        assertEquals(category, ((TextView) prepare.findViewById(R.id.txt_category)).getText().toString());

        if ("share_value_facebook".equals(LivePrefs.INSTANCE.getCreateLiveShareType())) { // the share the app remembers
            prepare.findViewById(R.id.img_facebook).performClick(); // no share first: the push starts at once
            shadowOf(Looper.getMainLooper()).idle(); // taps apart, as a user's are
        }
        prepare.findViewById(R.id.rlyt_start_live).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, prepare.getVisibility());
        return room;
    }

    /**
     * Two broadcasters' PK: Ann (another phone, live in room 602) invites this one, who sees the
     * invitation on the PK button and accepts it in the PK list; both rooms get the PK with the
     * other's name, a gift to Ann raises her side's score and top gifter, the round's end (this room's
     * countdown) gives the result, the punishment's end the result page. Then this broadcaster invites
     * Ann, and its second invitation is refused, which it is told.
     */
    @Test
    public void twoBroadcastersPk() throws Exception {
        Application app = StartApp.createApplication();
        Activity home = StartApp.launch(app);
        UserManager.instance.getCurrentUser().stageName = "Bo";
        long me = Long.parseLong(UserManager.instance.getCurrentUserId());
        StandInLists.post("live/live/pre", "{\"live_id\":601,\"stream_type\":\"zorro\",\"user_live_name\":\"Duel\","
                + "\"user_live_category\":3,\"live_category\":[{\"id\":3,\"name\":\"Music\"}]}");
        StandInLists.post("money/gift/info", "{\"gift_id\":5,\"name\":\"Rose\",\"starlight\":10}"); // the gift panel's gift
        StandInLists.post("live-go-service-v1/live/get-pk-list", "{\"uid\":\"7002\",\"stage_name\":\"Ann\",\"live_id\":\"602\"}");
        Activity room = goLive(app, home, "Duel", "#Music");
        for (int i = 0; i < 100 && !"601".equals(PkManager.Companion.getInstance().buildLogMap().get("live_id")); i++) { // its PKs followed, in its gateway room
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }

        BlockingQueue<Object> ann = new LinkedBlockingQueue<>();
        GatewayClient annPhone = phone(StandInServers.start(app).gateway, 7002, 602, "Ann", ann);
        assertEquals(0, pkCall(annPhone, "live_pk_apply", "fromRoomId", "602", "fromUid", "7002", "toRoomId", "601", "toUid", String.valueOf(me), "pkType", "2"));

        // the invitation shows on the PK button; the PK list shows it, and the broadcaster accepts
        LiveBadgeIconTextView badge = room.findViewById(R.id.img_pk);
        for (int i = 0; i < 100 && badge.getMNum() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(1, badge.getMNum());
        room.findViewById(R.id.pk_lay).performClick();
        View list = awaitShown(room, "Ann");
        click(list, "Live pk accept");

        // the two broadcasters confirm, their streams link, and the PK starts in both rooms
        JsonObject made = notice(ann, 2);
        assertEquals("Bo", made.getAsJsonObject("beinvite_user_info").get("nick").getAsString());
        pkCall(annPhone, "live_pk_confirm", "pkId", made.get("pk_id").getAsString(), "point", "from");
        JsonObject prepared = notice(ann, 3);
        pkCall(annPhone, "live_pk_action_start", "pkId", prepared.get("pk_id").getAsString(), "point", "from");
        ServerClock.INSTANCE.syncServerTime(System.currentTimeMillis()); // the host's clock stood while the test waited on Ann's phone
        assertEquals("Bo", notice(ann, 4).getAsJsonObject("beinvite_user_info").get("nick").getAsString());
        StandInLists.awaitText(room, "Ann");

        // a viewer's gift to Ann (three roses of 10 stars) raises her side's score and top gifter in both rooms
        StandInLists.post("money/gift/sendgift", "{\"touid\":\"7002\",\"gift_id\":\"5\",\"count\":\"3\"}");
        assertEquals(30, notice(ann, 5).get("invite_user_stars").getAsLong());
        JsonObject annTop = JsonParser.parseString(notice(ann, 7).get("rank_data").getAsString()).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(30, annTop.getAsJsonArray("rank").get(0).getAsJsonObject().get("stars").getAsLong());
        StandInLists.awaitText(room, "30");

        // the round's time runs out in this room: its result; the punishment's: the PK's end and the result page
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(GatewayStandIn.PK_SECONDS));
        assertEquals(7002, notice(ann, 6, Duration.ofSeconds(2)).get("win_uid").getAsLong());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(GatewayStandIn.PUNISH_SECONDS));
        notice(ann, 8, Duration.ofSeconds(2));
        View result = awaitShown(room, "Live pk lost of pk");

        // the broadcaster invites Ann from the result page's "continue"; a second invitation is refused, and it is told so
        click(result, "Continue PK");
        click(awaitShown(room, "Live pk invite"), "Live pk invite");
        assertEquals("Bo", notice(ann, 1).getAsJsonObject("invite_user_info").get("nick").getAsString());
        room.findViewById(R.id.pk_lay).performClick();
        click(awaitShown(room, "Live pk invite"), "Live pk invite");
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals("Live pk invited before tip", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(com.lorrenia.quasato.framework.R.id.tv_message_frawork_view_smtoast)).getText().toString());
    }

    /** Another phone's gateway client, beside this one's: logged in as the user, in the live's room, its PK notices heard into the queue. */
    static GatewayClient phone(GatewayStandIn gateway, long uid, long live, String nick, BlockingQueue<Object> heard) throws Exception {
        Constructor<GatewayClient> client = GatewayClient.class.getDeclaredConstructor(GatewayConfig.class);
        client.setAccessible(true);
        GatewayClient phone = client.newInstance(new GatewayConfig.Builder().host(gateway.host()).port(gateway.port())
                .timeout(uid).token("token-" + uid).deviceId("").build());
        phone.setListener(new GatewayEventListener() {
            public void onConnected() {
            }

            public void onMessage(String message) {
                heard.add("logged in");
            }

            public void onFailure(int code, String msg) {
            }

            public void onWarning(int code, String msg) {
            }
        });
        phone.setMessageListener((data, flags) -> {
            try {
                heard.add(JsonParser.parseString(GatewayMessages.Notification2.parseFrom(CharMessages.Envelope3.parseFrom(data)
                        .getExtra().getPayload()).getText()).getAsJsonObject());
            } catch (Exception notAPkNotice) {
                // the room's other events
            }
        });
        phone.login();
        assertEquals("logged in", heard.poll(15, TimeUnit.SECONDS));
        call(phone, CharMessages.AccountRecord.newBuilder().setHeader(CharMessages.Info.newBuilder().setRoomType(1).build())
                .setSeq(live).setAvatar(nick).build().toByteArray(), 33554689);
        return phone;
    }

    /** Runs the app until a dialog of the room shows the text; that dialog's view. */
    private static View awaitShown(Activity room, String text) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            for (Fragment shown : ((FragmentActivity) room).getSupportFragmentManager().getFragments()) {
                if (shown instanceof DialogFragment && ((DialogFragment) shown).getDialog() != null) {
                    View view = ((DialogFragment) shown).getDialog().getWindow().getDecorView();
                    if (StartApp.texts(view).contains(text)) {
                        return view;
                    }
                }
            }
        }
        throw new AssertionError("no dialog shows " + text);
    }

    private static void click(View view, String text) {
        ArrayList<View> found = new ArrayList<>();
        view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(shown -> !((TextView) shown).getText().toString().equals(text));
        assertFalse(text, found.isEmpty());
        assertTrue(found.get(0).performClick());
    }

    /** Runs the app until Ann's phone hears the PK notice of the type. */
    private static JsonObject notice(BlockingQueue<Object> phone, int type) throws InterruptedException {
        return notice(phone, type, Duration.ofMillis(100));
    }

    /**
     * Runs the app's clock on by the step a turn until Ann's phone hears the PK notice of the type. A countdown's end takes
     * steps of seconds: the room counts on the server's clock, and an answer to its time request (sent on joining) that
     * comes after the test has run the clock on sets it back to the server's, which the test's idling doesn't move.
     */
    private static JsonObject notice(BlockingQueue<Object> phone, int type, Duration step) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            Object next = phone.poll(50, TimeUnit.MILLISECONDS); // 50 ms of real time a turn, 15 s in all, as StandInLists.awaitText waits
            if (next instanceof JsonObject && ((JsonObject) next).get("type").getAsInt() == type) {
                return (JsonObject) next;
            }
        }
        throw new AssertionError("no PK notice of type " + type + " (" + PkManager.Companion.getInstance().buildLogMap() + ", the room's clock "
                + (ServerClock.INSTANCE.currentTimeMillis() - System.currentTimeMillis()) + " ms ahead of the server's)");
    }

    /** A PK call of Ann's phone (the gateway's call by name): its answer's code. */
    private static int pkCall(GatewayClient phone, String api, String... params) throws Exception {
        CharMessages.Token.Builder request = CharMessages.Token.newBuilder().setInfo(CharMessages.Info.newBuilder().setRoomType(1).build()).setSubtitle(api);
        for (int i = 0; i < params.length; i += 2) {
            request.putMap(params[i], params[i + 1]);
        }
        return CharProto.Notice.parseFrom(call(phone, request.build().toByteArray(), 33554709)).getInfo().getLogicCode();
    }

    static byte[] call(GatewayClient phone, byte[] request, int type) throws Exception {
        BlockingQueue<Object> answers = new ArrayBlockingQueue<>(1);
        phone.send(request, type, new TimedCallback() {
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

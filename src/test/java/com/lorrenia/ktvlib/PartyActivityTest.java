package com.lorrenia.ktvlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.framework.smgateway.RoomMember;
import com.lorrenia.framework.smgateway.chat.CharMessages;
import com.lorrenia.framework.smgateway.chat.CharProto;
import com.lorrenia.framework.smgateway.chat.GatewayMessages;
import com.lorrenia.ktvlib.helper.KaxInfoHelper;
import com.lorrenia.ktvlib.message.KtvRoomManager;
import com.lorrenia.ktvlib.party.KtvPlayerManager;
import com.lorrenia.ktvlib.stream.StreamListener;
import com.lorrenia.quasato.ktv.bean.RoomBean;
import com.lorrenia.quasato.ktv.network.ApiServiceHolder;
import com.lorrenia.quasato.online.smgateway.bean.Singer;
import com.lorrenia.quasato.online.smgateway.bean.command.RoomMessageCommand;
import com.lorrenia.quasato.online.smgateway.bean.response.GetQueueRes;
import com.lorrenia.quasato.user.UserManager;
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

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A party room in singing mode, built and entered as under the start command, with a second member
 * who joins it at the gateway's stand-in as another phone would: the room's chat, both ways, and
 * back, which asks and leaves; a song sung, and one sung as a chorus with that member.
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
        return enter(StartApp.launch(app), room);
    }

    private RoomBean enter(Activity main, String room) throws Exception {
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
        StartApp.follow(app, party);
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
        party.finish(); // the room goes, as the app's room singletons are the next test's
        StartApp.follow(app, party);
    }

    @Test
    public void aGiftSentWhileNobodySingsGoesToTheRoomsOwnerAndRaisesTheStarsShown() throws Exception {
        // the gift panel's rose (10 stars) and Ann's balance are the server's; Ann is the user the launch signed in at the server
        app = StartApp.createApplication();
        String rose = "{\"gift_id\":5,\"gift_name\":\"Rose\",\"type\":1,\"gold\":2,\"starlight\":10,\"use_limit\":\"KTV\"}";
        StandInLists.post("money/gift/info", "{\"gifts\":[" + rose + "],\"allgifts\":[" + rose + "]}");
        StandInLists.post("money/statistics/assets", "{\"current_gold\":100}");
        Activity main = StartApp.launch(app);
        UserManager.instance.getCurrentUser().stageName = "Ann";
        UserManager.instance.getCurrentUser().anonymous = false;
        StandInLists.post("users/profile/edit", "{\"stage_name\":\"Ann\"}"); // her name at the server too, which the room's user cache reads
        // Bob's room, Bob in it
        RoomBean room = enter(main, "{\"room_name\":\"Friday songs\",\"creator_id\":2002,\"creator_name\":\"Bob\"}");
        RoomMember bob = member(2002, "Bob", room.id);
        StandInLists.awaitText(party, "Party room id " + room.id);

        party.findViewById(R.id.player_act_gift).performClick();
        // the panel's send, once its rose is loaded, takes the rose's 2 coins from the balance of 100 (sent again
        // only where the balance has not moved for a while)
        TextView gold = null;
        for (int i = 0, wait = 0; i < 100 && (gold == null || gold.getText().toString().matches("100|0|")); i++, wait--) {
            idle();
            View send = ShadowDialog.getLatestDialog() != null ? ShadowDialog.getLatestDialog().findViewById(R.id.btn_send_gift) : null;
            gold = ShadowDialog.getLatestDialog() != null ? ShadowDialog.getLatestDialog().findViewById(R.id.rich_count) : null;
            if (send != null && send.isShown() && wait <= 0) {
                send.performClick();
                wait = 20;
            }
        }
        int roses = (100 - Integer.parseInt(gold.getText().toString())) / 2;
        assertTrue(gold.getText().toString(), roses > 0);
        // the server's gift message to the room names Bob, the owner, as its receiver, and the stars rise by the roses'
        StandInLists.awaitText(party, "Ann   Party room singing message gift   Bob");
        StandInLists.awaitText(party, String.valueOf(roses * 10));
        bob.client.logout();
        party.finish();
        StartApp.follow(app, party);
    }

    @Test
    public void aPickedSongJoinsTheQueueItsSingerCountsDownSingsAndFinishesAsTheOtherMemberSees() throws Exception {
        RoomBean room = enter("{\"room_name\":\"Friday songs\"}");
        RoomMember bob = member(2002, "Bob", room.id);
        assertTrue(party.findViewById(R.id.party_no_queue_layout).isShown()); // the empty queue
        assertSame(party, StartApp.follow(app, sing(room, "")));
        pinkPart();
        // the song joins the queue; with nobody singing it is the user's turn, and the count-down opens
        Activity countDown = StartApp.follow(app, party);
        assertTrue(String.valueOf(countDown), countDown instanceof SingCountDownActivity);
        assertEquals("Blue Sky", ((TextView) party.findViewById(R.id.queue_info)).getText().toString()); // the queue page
        assertEquals(0, notice(bob)); // Bob hears the song join the queue, and whose turn it is
        assertEquals(5, notice(bob));

        // the user sings: the take runs on the engine's stand-in, and its time moves
        countDown.findViewById(R.id.sing_start).performClick();
        assertSame(party, StartApp.follow(app, countDown));
        assertEquals(2, notice(bob)); // the song is on stage for the room, whose queue shows its singer
        Singer onStage = new GetQueueRes(bob.send(CharProto.Credential.newBuilder().setTarget(CharMessages.Info.newBuilder().build())
                .build().toByteArray(), 33554693)).singer;
        assertEquals("Blue Sky", onStage.song_name);
        assertTrue(onStage.isSinging());
        TextView time = party.findViewById(R.id.tv_sing_duration);
        for (int i = 0; i < 100 && !(time.isShown() && time.getText().toString().compareTo("00:40") < 0); i++) {
            idle();
        }
        String first = time.getText().toString();
        for (int i = 0; i < 30 && time.getText().toString().equals(first); i++) {
            idle();
        }
        assertTrue(first + " " + time.getText(), time.isShown() && time.getText().toString().compareTo(first) < 0);

        // and finishes: the song leaves the stage, and the queue is empty again
        party.findViewById(R.id.btn_finish_sing).performClick();
        ArrayList<View> yes = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(yes, "Party room popup finish sing yes", View.FIND_VIEWS_WITH_TEXT);
        yes.get(0).performClick();
        for (int i = 0; i < 60 && !party.findViewById(R.id.party_no_queue_layout).isShown(); i++) {
            idle();
        }
        assertTrue(party.findViewById(R.id.party_no_queue_layout).isShown());
        assertEquals(3, notice(bob)); // the song ended
        assertFalse(time.isShown());
        bob.client.logout();
    }

    @Test
    public void aCollabIsQueuedAsAChorusAndAtItsTurnItsSingerPicksAMemberWhoAppliedWhoIsToldAndSingsItWithThem() throws Exception {
        // a room that allows a chorus, and a song that can be sung as one
        RoomBean room = enter("{\"room_name\":\"Friday songs\",\"can_multi_sing\":true}");
        RoomMember bob = member(2002, "Bob", room.id);
        Activity jukebox = sing(room, ",\"chorus_enabled\":1");
        idle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(List.of("Solo item", "Start collab"), StartApp.texts(dialog));
        ListView choice = StandInLists.views(dialog, ListView.class).get(0);
        choice.performItemClick(choice.getChildAt(1), 1, 1);
        assertSame(party, StartApp.follow(app, jukebox));
        pinkPart();
        assertTrue(ktvNotice(bob).queueItem.isChorus()); // queued as a chorus, and at once the user's turn
        long singing = ktvNotice(bob).singer.singing_id;

        // Bob applies: the partner's choice lists him; a tap on him shows both avatars, and Backward goes back
        bob.send(CharProto.Builder.newBuilder().setTarget(CharMessages.Info.newBuilder().build()).setStartTime(1001).setEndTime(singing)
                .setState(1).build().toByteArray(), 33554706);
        assertEquals(8, notice(bob));
        StandInLists.awaitText(party, "Bob");
        ViewAnimator pages = party.findViewById(R.id.lyt_content);
        pages.getChildAt(0).findViewById(R.id.btn_confirm).performClick();
        assertEquals(1, pages.getDisplayedChild());
        assertEquals(app.getString(R.string.party_room_chorus_confirm, "Bob"), ((TextView) party.findViewById(R.id.txt_prompt)).getText().toString());
        party.findViewById(R.id.btn_backward).performClick();
        assertEquals(0, pages.getDisplayedChild());

        // Confirm: Bob is told he is the partner, and the chorus is on stage, with him, as the singing page opens
        pages.getChildAt(0).findViewById(R.id.btn_confirm).performClick();
        pages.getChildAt(1).findViewById(R.id.btn_confirm).performClick();
        RoomMessageCommand told = ktvNotice(bob);
        assertEquals(9, told.notifyType);
        assertEquals(2002, told.singer.queueExtra.chorus_uid);
        assertEquals(2, notice(bob));
        View finish = null;
        for (int i = 0; i < 50 && (finish == null || !finish.isShown()); i++) {
            idle();
            finish = party.findViewById(R.id.btn_finish_sing);
        }
        assertTrue(finish.isShown());
        assertEquals(2002, KtvRoomManager.INSTANCE.getRoomState().getSinger().queueExtra.chorus_uid);
        bob.client.logout();
        party.finish();
        StartApp.follow(app, party);
    }

    @Test
    public void aChorusPartnerWhoCancelsTheJoinPromptQuitsTheChorusAndItsSingerHasNoPartner() throws Exception {
        // Bob queues a chorus in a room that allows one, it is his turn at once, and the user joins it from the header
        RoomBean room = enter("{\"room_name\":\"Friday songs\",\"can_multi_sing\":true}");
        RoomMember bob = member(2002, "Bob", room.id);
        song(room, ",\"chorus_enabled\":1");
        bob.send(CharProto.CharDetail.newBuilder().setTimestamp(72).setCount(40).setContent("Blue Sky").setKind(1).setLevel(1).build().toByteArray(), 33554692);
        assertEquals(0, notice(bob));
        long singing = ktvNotice(bob).singer.singing_id;
        StandInLists.awaitText(party, "Join");
        party.findViewById(R.id.chorus_singer_init_join).performClick();
        idle();
        party.findViewById(R.id.permissionOkTv).performClick();
        party = StartApp.follow(app, party);
        StandInLists.awaitText(party, "Blue part tv"); // the other part
        party.findViewById(R.id.blue_part_tv).performClick();
        assertEquals(8, notice(bob));

        // Bob picks the user, who is asked, and cancels: Bob hears the quit, and his song is on stage with no partner
        bob.send(CharProto.Builder.newBuilder().setTarget(CharMessages.Info.newBuilder().build()).setStartTime(1001).setEndTime(singing)
                .setState(1).build().toByteArray(), 33554706);
        assertEquals(9, notice(bob));
        Activity prompt = StartApp.follow(app, party);
        assertTrue(String.valueOf(prompt), prompt instanceof PartyChorusJoinDialogActivity);
        prompt.findViewById(R.id.join_sing_cancel).performClick();
        assertEquals(8, notice(bob));
        Singer onStage = new GetQueueRes(bob.send(CharProto.Credential.newBuilder().setTarget(CharMessages.Info.newBuilder().build())
                .build().toByteArray(), 33554693)).singer;
        assertEquals(singing, onStage.singing_id);
        assertEquals(0, onStage.queueExtra.chorus_uid);
        assertFalse(onStage.queueExtra.chorus_applys_map.containsKey(1001L));
        bob.client.logout();
        party.finish();
        StartApp.follow(app, party);
    }

    @Test
    public void theSingersStreamPausedHoldsItsPlayerAndResumedLetsItPlayAgain() throws Exception {
        // the room's player of a singer's stream at the gateway, as the party page sets it up
        app = StartApp.createApplication();
        StandInServers servers = StandInServers.start(app);
        KtvPlayerManager player = new KtvPlayerManager(0, "5", (StreamListener) Proxy.newProxyInstance(
                StreamListener.class.getClassLoader(), new Class<?>[]{StreamListener.class}, (proxy, method, args) -> null));
        player.setupKax(app, new KaxInfoHelper.KaxInfo());
        player.play(false, true, "kax://" + servers.gateway.host() + ":" + servers.gateway.port() + "/5/1");
        assertTrue(player.getPlayer().isForeground());
        player.pausePlayer();
        assertFalse(player.getPlayer().isForeground());
        player.resumePlayer();
        assertTrue(player.getPlayer().isForeground());
        player.onDone();
    }

    /** The song 72 (with the fields given) and its files, as the server keeps them. */
    private static void song(RoomBean room, String fields) throws Exception {
        StandInLists.post("ktv/songs/main/" + room.id, "{\"id\":\"72\",\"title\":\"Blue Sky\",\"artist\":\"Bo\",\"duration\":40,\"status\":2" + fields + "}");
        String files = AppPreferences2.INSTANCE.getTestUrl() + "/song-files/72";
        StandInLists.put(files + "/lyric.json", "la la".getBytes());
        StandInLists.put(files + "/music.m4a", ByteBuffer.allocate(28).putInt(28).put("mvhd".getBytes()).putInt(0).putLong(0).putInt(1000).putInt(40000).array());
        StandInLists.post("songs/72/addition", "{\"lyric_url\":\"" + files + "/lyric.json\",\"instrumental\":{\"url\":\"" + files + "/music.m4a\"}}");
    }

    /** The song 72 as the server keeps it, and the jukebox's Sing on it; the jukebox. */
    private Activity sing(RoomBean room, String fields) throws Exception {
        song(room, fields);
        party.findViewById(R.id.fab_act_sing).performClick();
        Activity jukebox = StartApp.follow(app, party);
        assertTrue(String.valueOf(jukebox), jukebox instanceof JukeboxActivity);
        StandInLists.awaitText(jukebox, "Blue Sky");
        ArrayList<View> found = new ArrayList<>();
        jukebox.getWindow().getDecorView().findViewsWithText(found, "Blue Sky", View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        while (row.findViewById(R.id.tv_sing) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.tv_sing).performClick();
        return jukebox;
    }

    /** The picked song's files download once the user allows the microphone, and the user sings the pink part. */
    private void pinkPart() throws Exception {
        party.findViewById(R.id.permissionOkTv).performClick();
        party = StartApp.follow(app, party);
        StandInLists.awaitText(party, "Pink part tv");
        party.findViewById(R.id.pink_part_tv).performClick();
    }

    /** The action of the next KTV notice the member hears (the queue's and the singer's). */
    private static int notice(RoomMember member) throws Exception {
        RoomMessageCommand command = ktvNotice(member);
        return command != null ? command.notifyType : -1;
    }

    /** The next KTV notice the member hears (the app running meanwhile), or null. */
    private static RoomMessageCommand ktvNotice(RoomMember member) throws Exception {
        for (int i = 0; i < 100; i++) {
            byte[] heard = member.heard.poll(50, TimeUnit.MILLISECONDS);
            RoomMessageCommand command = heard != null ? new RoomMessageCommand(heard) : null;
            if (command != null && command.type == RoomMessageCommand.MessageType.KTV_NOTIFY) {
                return command;
            }
            idle();
        }
        return null;
    }
}

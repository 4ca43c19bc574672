package com.lorrenia.framework.smgateway;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.lorrenia.framework.App;
import com.lorrenia.framework.smgateway.callback.GatewayEventListener;
import com.lorrenia.framework.smgateway.callback.TimedCallback;
import com.lorrenia.framework.smgateway.chat.CharMessages;
import com.lorrenia.framework.smgateway.chat.CharProto;
import com.lorrenia.framework.smgateway.chat.GatewayMessages;
import com.lorrenia.quasato.online.smgateway.bean.command.IncrSyncCommand;
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncRoomSeatChange;
import com.lorrenia.quasato.online.smgateway.bean.response.IncrSyncRes;
import com.lorrenia.standin.GatewayStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Two of the app's gateway clients log in to the room gateway's stand-in and join one room; a chat
 * message one sends to the room reaches the other, and a seat one takes reaches the other through
 * the room's notices, read as the app reads them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GatewayStandInTest {

    private GatewayStandIn gateway;
    private final List<GatewayClient> clients = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        App.INSTANCE = RuntimeEnvironment.getApplication();
        gateway = new GatewayStandIn();
    }

    @After
    public void tearDown() throws Exception {
        for (GatewayClient client : clients) {
            client.logout();
        }
        gateway.stop();
    }

    private GatewayClient loggedIn(long uid, BlockingQueue<byte[]> notices) throws Exception {
        BlockingQueue<String> events = new ArrayBlockingQueue<>(10);
        GatewayClient client = new GatewayClient(new GatewayConfig.Builder().host(gateway.host()).port(gateway.port())
                .timeout(uid).token("token-" + uid).deviceId("").build());
        clients.add(client);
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
                events.add("warning " + code);
            }
        });
        client.setMessageListener((data, flags) -> {
            if (flags == 33554697 || flags == 33554946) {
                notices.add(data);
            }
        });
        client.login();
        assertEquals("logged in", events.poll(15, TimeUnit.SECONDS));
        return client;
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
        assertEquals(true, answer instanceof byte[]);
        return (byte[]) answer;
    }

    private static byte[] join(long roomId, String nickName) {
        return CharMessages.AccountRecord.newBuilder().setHeader(CharMessages.Info.newBuilder().setRoomType(1).build())
                .setSeq(roomId).setAvatar(nickName).build().toByteArray();
    }

    @Test
    public void aMessageSentToARoomReachesTheOtherMember() throws Exception {
        BlockingQueue<byte[]> first = new ArrayBlockingQueue<>(10);
        BlockingQueue<byte[]> second = new ArrayBlockingQueue<>(10);
        GatewayClient sender = loggedIn(11, first);
        GatewayClient receiver = loggedIn(22, second);
        send(receiver, join(500, "listener"), 33554689);
        send(sender, join(500, "singer"), 33554689);
        // the member already in the room hears of the one who came in
        CharMessages.Envelope3 entered = CharMessages.Envelope3.parseFrom(second.poll(15, TimeUnit.SECONDS));
        assertEquals(5, entered.getExtra().getTypeValue());
        assertEquals(11, entered.getTimestamp());

        GatewayMessages.QueueInfo text = GatewayMessages.QueueInfo.newBuilder().setName("hello room").build();
        send(sender, CharMessages.SendMessageRequest.newBuilder()
                .setSession(CharMessages.Info.newBuilder().setRoomType(1).build())
                .setDetail(GatewayMessages.NotifyEvent.newBuilder().setType(GatewayMessages.NotifyType.CHAT)
                        .setPayload(text.toByteString()).build())
                .setRemark("singer").build().toByteArray(), 33554697);

        CharMessages.Envelope3 message = CharMessages.Envelope3.parseFrom(second.poll(15, TimeUnit.SECONDS));
        assertEquals(500, message.getSequence());
        assertEquals(1, message.getInfo().getRoomType());
        assertEquals(11, message.getTimestamp());
        assertEquals("singer", message.getLabel());
        assertEquals("hello room", GatewayMessages.QueueInfo.parseFrom(message.getExtra().getPayload()).getName());
        // the sender is not sent its own message
        assertEquals(null, first.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void aSeatTakenIsAnnouncedAndReadByTheOthersIncrementalSync() throws Exception {
        BlockingQueue<byte[]> notices = new ArrayBlockingQueue<>(10);
        GatewayClient singer = loggedIn(11, new ArrayBlockingQueue<>(10));
        GatewayClient listener = loggedIn(22, notices);
        send(singer, join(600, "singer"), 33554689);
        send(listener, join(600, "listener"), 33554689);
        send(singer, CharProto.CharEnvelope.newBuilder().setInfo(CharMessages.Info.newBuilder().setRoomType(1).build())
                .setCode(3).setMode(11).build().toByteArray(), 33555201);

        IncrSyncCommand announced = new IncrSyncCommand(notices.poll(15, TimeUnit.SECONDS));
        assertEquals(true, announced.isNoticeSource());
        assertEquals(600, announced.uuid);
        assertEquals(1, announced.version);
        IncrSyncRes sync = new IncrSyncRes(send(listener, CharMessages.Session.newBuilder()
                .setHeader(CharMessages.Info.newBuilder().setRoomType(1).build()).setSource("notice_source")
                .setUuid(600).setVersion(0).build().toByteArray(), 33554945));
        assertEquals(0, sync.retCode);
        assertEquals(1, sync.packetList.size());
        assertEquals("room_seat_change", sync.packetList.get(0).type);
        IncrSyncRoomSeatChange change = new IncrSyncRoomSeatChange(sync.packetList.get(0).data);
        assertEquals(1, change.type);
        assertEquals(3, change.seatId);
        assertEquals(11, change.opUid);
        assertEquals("singer", change.opUserName);
    }
}

package com.lorrenia.framework.smgateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorrenia.framework.smgateway.callback.GatewayEventListener;
import com.lorrenia.framework.smgateway.callback.TimedCallback;
import com.lorrenia.framework.smgateway.chat.CharMessages;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The rooms' tests' part: a second member of a party room, as another phone's app is one, with the
 * app's own gateway client logged in at the gateway's address, in the room (room type 0, the party
 * rooms'); what the gateway sends it (room messages, 33554697, and sync notices, 33554946) is kept.
 */
public final class RoomMember {

    public final GatewayClient client;
    public final BlockingQueue<byte[]> heard = new ArrayBlockingQueue<>(50);

    public RoomMember(String host, int port, long uid, String nick, long roomId) throws Exception {
        client = new GatewayClient(new GatewayConfig.Builder().host(host).port(port).timeout(uid).token("token-" + uid).deviceId("").build());
        BlockingQueue<String> events = new ArrayBlockingQueue<>(10);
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
        client.setMessageListener((data, flags) -> {
            if (flags == 33554697 || flags == 33554946) {
                heard.add(data);
            }
        });
        client.login();
        assertEquals("logged in", events.poll(15, TimeUnit.SECONDS));
        send(CharMessages.AccountRecord.newBuilder().setHeader(CharMessages.Info.newBuilder().build())
                .setSeq(roomId).setAvatar(nick).build().toByteArray(), 33554689);
    }

    /** Sends a request and gives back the gateway's answer. */
    public byte[] send(byte[] request, int type) throws Exception {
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

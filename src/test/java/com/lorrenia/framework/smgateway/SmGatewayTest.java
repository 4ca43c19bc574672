package com.lorrenia.framework.smgateway;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.os.Looper;

import com.lorrenia.framework.App;
import com.lorrenia.framework.smgateway.callback.GatewayEventListener;
import com.lorrenia.framework.smgateway.callback.TimedCallback;
import com.lorrenia.framework.smgateway.chat.CharMessages;
import com.lorrenia.framework.smgateway.protocol.GatewayPacket;
import com.lorrenia.framework.smgateway.util.ChecksumUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The gateway's request and retry rules, against a socket server the test runs on this machine:
 * request frames, responses matched by sequence, return codes, checksum, timeout, and the
 * reconnect after a drop.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmGatewayTest {
    private static final int MAGIC = 1470577171;

    private ServerSocket server;
    private SmGateway gateway;
    private final BlockingQueue<String> results = new ArrayBlockingQueue<>(10);

    private final TimedCallback callback = new TimedCallback(1500) {
        @Override
        public void onData(byte[] data, int flags) {
            results.add("data " + new String(data) + " " + flags);
        }

        @Override
        public void onError(int code, String message) {
            results.add("error " + code);
        }
    };

    @Before
    public void setUp() throws Exception {
        App.INSTANCE = RuntimeEnvironment.getApplication();
        server = new ServerSocket(0);
        GatewayConfig config = new GatewayConfig.Builder().host("localhost").port(server.getLocalPort()).timeout(77L).build();
        gateway = new SmGateway(config);
        gateway.start();
    }

    @After
    public void tearDown() throws Exception {
        gateway.stop();
        server.close();
    }

    /** Reads one request frame and returns {sequence, methodId} after checking its layout. */
    private static int[] readRequest(DataInputStream in, byte[] expectedBody) throws Exception {
        byte[][] body = new byte[1][];
        int[] result = readRequest(in, body);
        assertArrayEquals(expectedBody, body[0]);
        return result;
    }

    private static int[] readRequest(DataInputStream in, byte[][] bodyOut) throws Exception {
        assertEquals(MAGIC, in.readInt());
        assertEquals(1, in.readInt());
        byte[] payload = new byte[in.readInt()];
        in.readFully(payload);
        ByteBuffer b = ByteBuffer.wrap(payload);
        assertEquals(77L, b.getLong());
        int methodId = b.getInt();
        int sequence = b.getInt();
        byte[] packet = new byte[b.getInt()];
        b.get(packet);
        assertEquals((int) ChecksumUtil.checksum(payload, 0, payload.length - 4), b.getInt());
        ByteBuffer p = ByteBuffer.wrap(packet);
        p.getInt();
        p.getInt();
        byte[] body = new byte[p.getInt()];
        p.get(body);
        bodyOut[0] = body;
        return new int[]{sequence, methodId};
    }

    private static void writeResponse(DataOutputStream out, int code, int sequence, int retCode, byte[] body, boolean badChecksum) throws Exception {
        GatewayPacket packet = GatewayPacket.createEmpty();
        packet.body = body;
        packet.bodyLength = body.length;
        byte[] message = packet.encode();
        ByteBuffer b = ByteBuffer.allocate(8 + 4 + (code == 2 ? 8 : 0) + 4 + message.length + 4);
        b.putLong(77L).putInt(9);
        if (code == 2) {
            b.putInt(sequence).putInt(retCode);
        }
        b.putInt(message.length).put(message);
        int checksum = (int) ChecksumUtil.checksum(b.array(), 0, b.capacity() - 4);
        b.putInt(badChecksum ? checksum + 1 : checksum);
        out.writeInt(MAGIC);
        out.writeInt(code);
        out.writeInt(b.capacity());
        out.write(b.array());
        out.flush();
    }

    @Test
    public void responsesAreMatchedBySequenceAndMappedByReturnCode() throws Exception {
        Socket client = server.accept();
        client.setSoTimeout(15000);
        DataInputStream in = new DataInputStream(client.getInputStream());
        DataOutputStream out = new DataOutputStream(client.getOutputStream());
        BlockingQueue<String> notices = new ArrayBlockingQueue<>(2);
        gateway.setReceiver((data, flags) -> notices.add(new String(data) + " " + flags));
        waitConnected();

        gateway.send("hello".getBytes(), 5, callback);
        int[] first = readRequest(in, "hello".getBytes());
        assertEquals(5, first[1]);
        gateway.send("again".getBytes(), 5, callback);
        int[] second = readRequest(in, "again".getBytes());
        // answered out of order: each answer reaches the request with its sequence
        writeResponse(out, 2, second[0], 3, new byte[0], false);
        assertEquals("error 3", results.poll(15, TimeUnit.SECONDS));
        writeResponse(out, 2, first[0], 0, "world".getBytes(), false);
        assertEquals("data world 9", results.poll(15, TimeUnit.SECONDS));

        // a notification goes to the receiver, not to a request
        writeResponse(out, 3, 0, 0, "notice".getBytes(), false);
        assertEquals("notice 9", notices.poll(15, TimeUnit.SECONDS));

        // a response with a wrong checksum is dropped, so the request times out
        gateway.send("lost".getBytes(), 5, callback);
        int[] third = readRequest(in, "lost".getBytes());
        writeResponse(out, 2, third[0], 0, "late".getBytes(), true);
        String timedOut = null;
        for (int i = 0; i < 20 && timedOut == null; i++) {
            // the timeout check runs once a second on the gateway's handler thread
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            timedOut = results.poll(200, TimeUnit.MILLISECONDS);
        }
        assertEquals("error -3", timedOut);
        client.close();
    }

    @Test
    public void aDropFailsPendingRequestsAndReconnectsAfterTheDelay() throws Exception {
        Socket client = server.accept();
        client.setSoTimeout(15000);
        DataInputStream in = new DataInputStream(client.getInputStream());
        waitConnected();
        gateway.send("wait".getBytes(), 5, new TimedCallback(60000) {
            @Override
            public void onData(byte[] data, int flags) {
                results.add("data");
            }

            @Override
            public void onError(int code, String message) {
                results.add("error " + code);
            }
        });
        readRequest(in, "wait".getBytes());
        client.close();
        assertEquals("error -2", results.poll(15, TimeUnit.SECONDS));

        // the reconnect waits 6 s with up to 5 s of jitter; it is scheduled on the main looper
        // soon after the pending requests are failed, so the clock is moved on until it connects
        server.setSoTimeout(200);
        Socket again = null;
        for (int i = 0; i < 50 && again == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(11, TimeUnit.SECONDS);
            try {
                again = server.accept();
            } catch (SocketTimeoutException e) {
                // not reconnected yet
            }
        }
        assertNotNull(again);
        // the old socket's write thread reports its shutdown on its own thread; when that report
        // comes after the new connect, the gateway schedules one more reconnect, so the clock moves on
        for (int i = 0; i < 300 && !gateway.isConnected(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            Thread.sleep(50);
        }
        assertEquals(true, gateway.isConnected());
        again.close();
    }

    private void waitConnected() throws InterruptedException {
        for (int i = 0; i < 300 && !gateway.isConnected(); i++) {
            Thread.sleep(50);
        }
        assertEquals(true, gateway.isConnected());
    }

    @Test
    public void aClientLogsInWithItsTokenAndKeepsTheDeviceIdTheServerGives() throws Exception {
        server.accept();
        GatewayConfig config = new GatewayConfig.Builder().host("localhost").port(server.getLocalPort()).timeout(77L)
                .token("token-1").deviceId("old").build();
        GatewayClient client = SMGateway.open(config);
        client.setListener(new GatewayEventListener() {
            @Override
            public void onConnected() {
                results.add("connected");
            }

            @Override
            public void onMessage(String message) {
                results.add("logged in " + message);
            }

            @Override
            public void onFailure(int code, String msg) {
                results.add("failed " + code);
            }

            @Override
            public void onWarning(int code, String msg) {
                results.add("warning " + code);
            }
        });
        client.login();
        Socket socket = server.accept();
        socket.setSoTimeout(15000);
        assertEquals("connected", results.poll(15, TimeUnit.SECONDS));
        byte[][] body = new byte[1][];
        int[] login = readRequest(new DataInputStream(socket.getInputStream()), body);
        assertEquals(0x1000102, login[1]);
        CharMessages.SessionInfo2 session = CharMessages.SessionInfo2.parseFrom(body[0]);
        assertEquals("token-1", session.getDescription());
        assertEquals("old", session.getName());

        byte[] answer = CharMessages.WrappedResult.newBuilder().setMessage("device-9").build().toByteArray();
        writeResponse(new DataOutputStream(socket.getOutputStream()), 2, login[0], 0, answer, false);
        assertEquals("logged in device-9", results.poll(15, TimeUnit.SECONDS));
        assertEquals("device-9", config.deviceId);
        assertEquals(true, client.isSocketRunning());
        SMGateway.close(client);
        socket.close();
    }
}

package com.lorrenia.imsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.IBinder;
import android.os.Looper;
import android.util.Base64;

import com.lorrenia.imsdk.entity.Category2;
import com.lorrenia.imsdk.entity.ControlEntity;
import com.lorrenia.imsdk.entity.MessageDirection;
import com.lorrenia.imsdk.entity.MissiveEntity;
import com.lorrenia.imsdk.entity.SessionEntity;
import com.lorrenia.imsdk.entity.UploadStatus;
import com.lorrenia.imsdk.entity.content.TextContentEntity;
import com.lorrenia.imsdk.internal.IMStub;
import com.lorrenia.imsdk.listener.ConnectListener;
import com.lorrenia.imsdk.listener.ImEventListener;
import com.lorrenia.imsdk.listener.SendCallback;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The app's side: IMClient binds IMService, and what the server pushes reaches its listeners.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IMClientTest {

    private final List<MissiveEntity> received = new ArrayList<>();

    private final ImEventListener listener = new ImEventListener() {
        @Override
        public void onMessageReceived(MissiveEntity missive) {
            received.add(missive);
        }

        @Override
        public void onMessagesReceived(List<MissiveEntity> missives) {
            received.addAll(missives);
        }

        @Override
        public void onControlReceived(ControlEntity control) {
        }

        @Override
        public void onSessionsAndMissives(Map<SessionEntity, MissiveEntity> sessionsAndMissives) {
        }
    };

    private IMStub bindService(long userId) {
        Application app = RuntimeEnvironment.getApplication();
        IBinder binder = Robolectric.setupService(IMService.class).onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IMService.class), binder);
        IMClient.INSTANCE.connect(app, userId);
        shadowOf(Looper.getMainLooper()).idle();
        return (IMStub) binder;
    }

    static byte[] pushed(long serverId, long targetId, long senderId, String type, String contentJson) {
        String content = Base64.encodeToString(contentJson.getBytes(), Base64.NO_WRAP);
        return ("{\"server_id\":" + serverId + ",\"client_id\":5,\"target_id\":" + targetId
                + ",\"sender\":{\"user_id\":" + senderId + ",\"stage_name\":\"Ann\"},\"type\":\"" + type
                + "\",\"content\":\"" + content + "\",\"client_stamp\":100,\"server_stamp\":200}").getBytes();
    }

    @Test
    public void aPushedMessageReachesTheListenerAndIsStoredUnread() throws Exception {
        IMStub stub = bindService(7L);
        IMClient.INSTANCE.registerListener(listener);
        try {
            stub.connector().messageArrived("im/7_x/single", new MqttMessage(pushed(11, 7, 42, "text", "{\"text\":\"hi\"}")));
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(1, received.size());
            MissiveEntity missive = received.get(0);
            assertEquals("hi", ((TextContentEntity) missive.getContent()).getText());
            assertEquals(42L, missive.getTargetId());
            assertEquals(MessageDirection.RECV, missive.getPurposed());
            assertEquals("Ann", missive.getUser().getTitle());
            assertNotNull(missive.getId());
            assertEquals(Integer.valueOf(1), IMClient.INSTANCE.getUnreadCount(42L, Category2.SINGLE).blockingFirst());
            assertEquals(Integer.valueOf(1), IMClient.INSTANCE.observeUnreadCount().blockingFirst());
        } finally {
            IMClient.INSTANCE.unregisterListener(listener);
        }
    }

    @Test
    public void aSendWithoutConnectionIsStoredAndFails() throws Exception {
        bindService(7L);
        List<String> steps = new ArrayList<>();
        MissiveEntity[] failed = new MissiveEntity[1];
        IMClient.INSTANCE.sendMessage(9L, Category2.SINGLE, new TextContentEntity("yo"), null, null, new SendCallback() {
            @Override
            public void onSending(MissiveEntity missive) {
                steps.add("sending " + missive.getSendStatus());
            }

            @Override
            public void onSent(MissiveEntity missive) {
                steps.add("sent");
            }

            @Override
            public void onFailed(MissiveEntity missive, int code) {
                failed[0] = missive;
                steps.add("failed " + code);
            }
        });
        for (int i = 0; i < 100 && steps.size() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("sending PROCEED", steps.get(0));
        assertEquals("failed 10030000", steps.get(1));
        assertEquals(UploadStatus.FAILURE, failed[0].getSendStatus());
        assertEquals("text", failed[0].getType());
        List<MissiveEntity> stored = IMClient.INSTANCE.getMissives(9L, Category2.SINGLE).blockingFirst();
        assertEquals(UploadStatus.FAILURE, stored.get(stored.size() - 1).getSendStatus());
        assertTrue(IMClient.INSTANCE.getConnectStatus() != MissiveEventType.CONNECTED);
    }

    @Test
    public void aConnectWithNoServerToReachTellsTheListenerWhy() throws Exception {
        bindService(7L);
        List<String> events = new ArrayList<>();
        ConnectListener connectListener = new ConnectListener() {
            @Override
            public void onConnectStart() {
                events.add("start");
            }

            @Override
            public void onConnectComplete(String serverURI) {
                events.add("complete");
            }

            @Override
            public void onConnectMiscarry(int reason) {
                events.add("miscarry " + reason);
            }

            @Override
            public void onReconnecting(int attempt) {
            }

            @Override
            public void onTokenInvalid(int code) {
            }

            @Override
            public void onDisconnected() {
            }
        };
        IMClient.INSTANCE.registerConnectListener(connectListener);
        try {
            IMClient.INSTANCE.login("token", "secret");
            for (int i = 0; i < 250 && events.size() < 2; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("start", events.get(0));
            assertEquals("miscarry 10000000", events.get(1));
            assertEquals(MissiveEventType.DISCONNECTED, IMClient.INSTANCE.getConnectStatus());
        } finally {
            IMClient.INSTANCE.unregisterConnectListener(connectListener);
        }
    }
}

package com.lorrenia.imsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.IBinder;
import android.os.Looper;

import com.lorrenia.framework.App;
import com.lorrenia.framework.network.NetworkFactory;
import com.lorrenia.imsdk.listener.ConnectListener;
import com.lorrenia.standin.StandInServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import okhttp3.Protocol;

/**
 * imsdk's client connects over MQTT to the local IM broker, found as the app finds it: through
 * the API's chat dispatcher and imsdk's cached server list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImBrokerStandInTest {

    private StandInServers servers;
    private final BlockingQueue<String> connected = new ArrayBlockingQueue<>(2);
    private final ConnectListener listener = new ConnectListener() {
        @Override
        public void onConnectStart() {
        }

        @Override
        public void onConnectComplete(String serverURI) {
            connected.add(serverURI);
        }

        @Override
        public void onConnectMiscarry(int reason) {
            connected.add("miscarried " + reason);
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

    @Before
    public void setUp() throws Exception {
        App.INSTANCE = RuntimeEnvironment.getApplication();
        servers = StandInServers.start(App.INSTANCE);
    }

    @After
    public void tearDown() throws Exception {
        IMClient.INSTANCE.unregisterConnectListener(listener);
        IMClient.INSTANCE.disconnect();
        servers.stop();
    }

    @Test
    public void theClientConnectsToTheBroker() throws Exception {
        IMClient.INSTANCE.newConfig().setRequestFactory(() -> NetworkFactory.createRetrofitBuilder(App.INSTANCE)
                .client(NetworkFactory.createClient(App.INSTANCE, Protocol.HTTP_2).build())).apply();
        Application app = RuntimeEnvironment.getApplication();
        IBinder binder = Robolectric.setupService(IMService.class).onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IMService.class), binder);
        IMClient.INSTANCE.registerConnectListener(listener);
        IMClient.INSTANCE.connect(app, 31L);
        IMClient.INSTANCE.login("token-31", "secret-31");
        for (int i = 0; i < 300 && connected.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(servers.brokerUri, connected.poll());
        assertTrue(servers.broker.listConnectedClients().stream().anyMatch(client -> client.getClientID().startsWith("31_")));
    }
}

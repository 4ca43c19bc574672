package com.lorrenia.imsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lorrenia.framework.App;
import com.lorrenia.framework.network.NetworkFactory;
import com.lorrenia.imsdk.internal.IMStub;
import com.lorrenia.standin.StandInServers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import okhttp3.Protocol;

/**
 * imsdk's IM service connects over MQTT to the local IM broker, found as the app finds it:
 * through the API's chat dispatcher and imsdk's cached server list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImBrokerStandInTest {

    private IMStub stub;

    @After
    public void tearDown() {
        stub.disconnect();
        // back to the default settings the other tests of imsdk start from
        IMClient.INSTANCE.newConfig().apply();
    }

    @Test
    public void theServiceConnectsToTheBroker() throws Exception {
        App.INSTANCE = RuntimeEnvironment.getApplication();
        StandInServers servers = StandInServers.start(App.INSTANCE);
        // the request factory the app gives imsdk (chatlib's SMSelfChatHelper)
        IMClient.INSTANCE.newConfig().setRequestFactory(() -> NetworkFactory.createRetrofitBuilder(App.INSTANCE)
                .client(NetworkFactory.createClient(App.INSTANCE, Protocol.HTTP_2).build())).apply();
        stub = (IMStub) Robolectric.setupService(IMService.class).onBind(null);
        stub.connect(31L, "token-31", "secret-31");
        for (int i = 0; i < 300 && stub.eventType() != MissiveEventType.CONNECTED; i++) {
            Thread.sleep(50);
        }
        assertEquals(MissiveEventType.CONNECTED, stub.eventType());
        assertTrue(servers.broker.listConnectedClients().stream().anyMatch(client -> client.getClientID().startsWith("31_")));
    }
}

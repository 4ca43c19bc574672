package com.lorrenia.quasato.quic.cronet;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CronetRequestTest {

    private String fetch(int port, String path) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        String[] result = new String[1];
        new CronetRequest(RuntimeEnvironment.getApplication()).request(
                "http://localhost:" + port + path, new ResponseCallback<byte[]>() {
                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        result[0] = "failure " + errorCode;
                        done.countDown();
                    }

                    @Override
                    public void onSuccess(byte[] body) {
                        result[0] = new String(body);
                        done.countDown();
                    }
                });
        done.await(10, TimeUnit.SECONDS);
        return result[0];
    }

    @Test
    public void bodyIsDeliveredAndEmptyBodyOrRequestErrorFails() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/config", exchange -> {
            byte[] body = "{\"quic\":true}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/empty", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        int port = server.getAddress().getPort();
        try {
            assertEquals("{\"quic\":true}", fetch(port, "/config"));
            assertEquals("failure 1003", fetch(port, "/empty"));
        } finally {
            server.stop(0);
        }
        // nothing listens any more: the request error is reported as 1001
        assertEquals("failure 1001", fetch(port, "/config"));
    }
}

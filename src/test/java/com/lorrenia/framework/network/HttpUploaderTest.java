package com.lorrenia.framework.network;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.lorrenia.framework.App;
import com.lorrenia.framework.network.kit.HttpException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpUploaderTest {

    @Test
    public void aFileIsPostedWithItsHeadersAndOnlyA2xxAnswerSucceeds() throws Exception {
        App.INSTANCE = RuntimeEnvironment.getApplication();
        File file = new File(App.INSTANCE.getCacheDir(), "upload.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("abc".getBytes(StandardCharsets.UTF_8));
        }
        List<String> received = Collections.synchronizedList(new ArrayList<>());
        try (ServerSocket server = new ServerSocket(0, 4, InetAddress.getLoopbackAddress())) {
            Thread loopback = new Thread(() -> {
                for (String status : new String[]{"200 OK", "500 Server Error"}) {
                    try (Socket socket = server.accept()) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                        String request = in.readLine();
                        int length = 0;
                        for (String line = in.readLine(); !line.isEmpty(); line = in.readLine()) {
                            String lower = line.toLowerCase();
                            if (lower.startsWith("content-length:")) length = Integer.parseInt(line.substring(15).trim());
                            if (lower.startsWith("x-token:")) request += " " + line.substring(8).trim();
                        }
                        char[] body = new char[length];
                        for (int read = 0; read < length; ) read += in.read(body, read, length - read);
                        received.add(request + " " + new String(body));
                        OutputStream reply = socket.getOutputStream();
                        reply.write(("HTTP/1.1 " + status + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                        reply.flush();
                    } catch (Exception e) {
                        received.add(e.toString());
                    }
                }
            });
            loopback.start();
            String url = "http://127.0.0.1:" + server.getLocalPort() + "/logs";

            HttpUploader.INSTANCE.uploadFile(url, file, "text/plain", Collections.singletonMap("X-Token", "t1"))
                    .test().assertValueCount(1).assertComplete();
            HttpUploader.INSTANCE.uploadFilePath(url, file.getPath()).test().assertError(HttpException.class);
            loopback.join(5000);
        }
        assertEquals("POST /logs HTTP/1.1 t1 abc", received.get(0));
        assertEquals("POST /logs HTTP/1.1 abc", received.get(1));
    }
}

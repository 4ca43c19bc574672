package com.lorrenia.quasato.uploader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lorrenia.standin.StandInServers;
import com.lorrenia.standin.StartApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** A file handed to the uploader (as BackgroundService hands a voice file): UploadService registers it with the server and the caller hears how the job ended. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class UploadServiceTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void theBoundServiceRegistersTheFileAndReportsTheJobsEnd() throws Exception {
        Application app = StartApp.createApplication();
        // the host's part of bindService: the service is created and its binder handed on
        Intent bind = new Intent(app, UploadService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
                Robolectric.setupService(UploadService.class).onBind(bind));
        File voice = temp.newFile("voice.m4a");
        Files.write(voice.toPath(), new byte[1000]);
        List<String> heard = new ArrayList<>();

        long job = Uploader.INSTANCE.uploadWithCallback(voice.getPath(), "recordings/9/voice.m4a", new Uploader.UploadListener() {
            @Override
            public void onProgress(long id, int progress) {
            }

            @Override
            public void onFail(long id, int code, String message) {
                heard.add(id + " failed " + code);
            }

            @Override
            public void onComplete(long id) {
                heard.add(id + " complete");
            }
        });
        for (int i = 0; i < 300 && heard.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals(1, heard.size());
        assertTrue(heard.get(0), heard.get(0).startsWith(job + " "));
        String registered = URLDecoder.decode(read(StandInServers.start(app).api.url() + "/uploader/register"), "UTF-8");
        assertTrue(registered, registered.contains("target_path=recordings/9/voice.m4a"));
        assertTrue(registered, registered.contains("file_size=1000"));
    }

    private static String read(String url) throws Exception {
        HttpURLConnection get = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = get.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}

package com.lorrenia.quasato.test;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.lorrenia.quasato.R;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** The upload tester, opened as the test entrance opens it, hands its two pictures to the uploader once storage may be read, which puts both where the API stand-in gives it paths. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class TestUploadActivityTest {

    @Test
    public void startHandsBothPicturesToTheUploader() throws Exception {
        Application app = StartApp.createApplication();
        StartApp.launch(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        for (String name : new String[] {"test_avatar_333.jpg", "test_avatar_222.jpg"}) {
            Files.write(new File(Environment.getExternalStorageDirectory(), name).toPath(), new byte[] {(byte) 0xff, (byte) 0xd8, 1, 2});
        }
        // as the test entrance's upload row starts it
        Activity tester = Robolectric.buildActivity(TestUploadActivity.class, new Intent(app, TestUploadActivity.class)).setup().get();

        tester.findViewById(R.id.start).performClick();

        String result = null;
        for (int i = 0; i < 100 && result == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            result = ShadowLog.getLogsForTag("TestUploadActivity").stream().map(log -> log.msg)
                    .filter(msg -> msg.contains("upload ")).findFirst().orElse(null);
        }
        assertTrue(String.valueOf(result), result != null && result.matches("\\[\\d+, \\d+\\] upload success"));
    }
}

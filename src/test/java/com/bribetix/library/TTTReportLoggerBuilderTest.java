package com.bribetix.library;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.util.LongSparseArray;

import com.bribetix.api.ExternalVideoModuleImpl;
import com.bribetix.utils.ReportLogger;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TTTReportLoggerBuilderTest {
    private static final String TAG = "event=sdkHeartbeat ";

    @Test
    public void collectedSnapshotIsReportedOnceAsHeartbeatJson() {
        ReportLogger logger = new ReportLogger();
        logger.audio_ip = "media.example";
        logger.audio_port = 5000;
        logger.audioReconnect.put("media.example", 2);
        GlobalConfig.mLocalRole = 7;

        TTTReportLoggerBuilder builder = new TTTReportLoggerBuilder(logger);
        builder.clearResource();
        ExternalVideoModuleImpl.LocalVideoStatistics video = new ExternalVideoModuleImpl.LocalVideoStatistics();
        video.V_FPS = 15;
        builder.collectClientJsonLog(5, "app", "room", 42L, "conn", logger,
                new LongSparseArray<>(), video, new LongSparseArray<>());

        String report = builder.reportClientJsonLog(3);
        JsonArray beats = JsonParser.parseString(report.substring(TAG.length())).getAsJsonArray();
        assertEquals(1, beats.size());
        JsonObject beat = beats.get(0).getAsJsonObject();
        assertEquals("room", beat.get("roomId").getAsString());
        assertEquals("42", beat.get("userId").getAsString());
        // roles other than 1, 2 and 3 are reported as 4
        assertEquals("4", beat.get("roleType").getAsString());
        assertEquals("media.example", beat.getAsJsonObject("mediaServerInfo").get("aIp").getAsString());
        JsonObject sent = beat.getAsJsonObject("audioInfo").getAsJsonObject("A_SENT");
        assertEquals(2, sent.getAsJsonObject("A_RECONNECT").get("media.example").getAsInt());
        assertEquals(15, beat.getAsJsonObject("videoInfo").getAsJsonArray("V_SENT").get(0).getAsJsonObject().get("V_FPS").getAsInt());

        // the queue was drained
        assertEquals(TAG + "[]", builder.reportClientJsonLog(3));
    }
}

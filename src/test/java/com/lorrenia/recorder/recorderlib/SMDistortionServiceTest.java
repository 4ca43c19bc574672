package com.lorrenia.recorder.recorderlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaFormat;
import android.os.Looper;

import com.lorrenia.recorder.recorderlib.bean.DistortionResultInfo;
import com.lorrenia.standin.StandInLists;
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
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/** The distortion test's results, sent as SMDistortionToolActivity sends them: the encoded takes go up zipped, and their folder goes. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class SMDistortionServiceTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void theTakesAreZippedAndPutToTheServersUploadUrlAndTheirFolderDeleted() throws Exception {
        Application app = StartApp.createApplication();
        String api = StandInServers.start(app).api.url();
        String upload = api + "/uploads/distortion/d1.zip";
        // the upload target, as the server hands it out
        StandInLists.post("/api/v17/android/{flavor}/{language}/phone/{density}/songs/upload-distortion-media",
                "{\"upload_media_url\":\"" + upload + "\"}");
        File dir = temp.newFolder("debug1");
        ArrayList<DistortionResultInfo> results = new ArrayList<>();
        for (int mode : new int[]{1, 2}) {
            DistortionResultInfo info = new DistortionResultInfo(mode, dir.getPath());
            Files.write(new File(info.getWavFilePath()).toPath(), wav(info.getSamplerate(), info.getChannelCount()));
            results.add(info);
        }
        // the device's AAC encoder, which the host has none of: it hands each buffer on as it is
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> out.put(in)));
        Intent intent = new Intent(app, SMDistortionService.class)
                .putExtra("key_original_mode", 1)
                .putExtra("key_not_distortion_mode", 2)
                .putParcelableArrayListExtra("key_debuged_results", results);

        Robolectric.buildService(SMDistortionService.class, intent).create().startCommand(0, 1);
        for (int i = 0; i < 300 && dir.exists(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertFalse("the takes' folder stays", dir.exists());
        byte[] zip = get(upload);
        assertTrue("nothing was put to the upload url", zip.length > 4);
        assertArrayEquals(new byte[]{'P', 'K'}, new byte[]{zip[0], zip[1]});
    }

    /** Half a second of 16-bit PCM silence in a WAV file. */
    private static byte[] wav(int rate, int channels) {
        int data = rate * channels; // 0.5 s of 2-byte samples
        ByteBuffer wav = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + data).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) channels).putInt(rate).putInt(rate * channels * 2)
                .putShort((short) (channels * 2)).putShort((short) 16).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(data);
        return wav.array();
    }

    private static byte[] get(String url) throws Exception {
        HttpURLConnection get = (HttpURLConnection) new URL(url).openConnection();
        if (get.getResponseCode() != 200) {
            return new byte[0];
        }
        try (InputStream in = get.getInputStream()) {
            return in.readAllBytes();
        }
    }
}

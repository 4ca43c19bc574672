package com.lorrenia.quasato.share.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.lorrenia.quasato.share.ShareFileUtils;
import com.lorrenia.standin.StartApp;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowStatFs;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * The download dialog of a post with two pictures, as the post's page shows it for them: it stays
 * up, downloading, until both pictures are saved, and then hands back both files.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class DownloadShareDialogTest {

    @Test
    public void aTwoPicturePostKeepsDownloadingAfterTheFirstPictureAndHandsBackBoth() throws Exception {
        // guards: the first picture saved filled the bar while the second still came, which closed the dialog and stopped the download
        Application app = StartApp.createApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowStatFs.registerStats(app.getCacheDir(), 262144, 262144, 262144); // the phone's storage has a gigabyte free
        FragmentActivity first = (FragmentActivity) StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }

        // the pictures' server, which answers ranges as a file server does: the first picture comes whole, the second
        // comes slowly and stops short of its end until let go
        byte[] picture = jpeg();
        CountDownLatch mostOfTheSecond = new CountDownLatch(1), restOfTheSecond = new CountDownLatch(1);
        HttpServer pictures = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        pictures.setExecutor(Executors.newCachedThreadPool());
        pictures.createContext("/", exchange -> {
            Matcher range = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Range")));
            int from = 0, to = picture.length - 1;
            if (range.matches()) {
                from = Integer.parseInt(range.group(1));
                to = range.group(2).isEmpty() ? to : Math.min(to, Integer.parseInt(range.group(2)));
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + picture.length);
            }
            exchange.sendResponseHeaders(range.matches() ? 206 : 200, to - from + 1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (exchange.getRequestURI().getPath().endsWith("/2.jpg") && to - from > picture.length / 2) {
                    int tenth = (to - from + 1) / 10;
                    for (int part = 0; part < 9; part++, from += tenth) {
                        out.write(picture, from, tenth);
                        out.flush();
                        Thread.sleep(300);
                    }
                    mostOfTheSecond.countDown();
                    restOfTheSecond.await(60, TimeUnit.SECONDS);
                }
                out.write(picture, from, to - from + 1);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        pictures.start();
        String at = "http://127.0.0.1:" + pictures.getAddress().getPort();

        // as a post's page shows it for the post's pictures
        List<List<String>> handedBack = new ArrayList<>();
        ShadowChoreographer.setPaused(true); // frames come at the display's pace
        DownloadShareDialog downloading = DownloadShareDialog.Companion.newInstance("63", "Mira", 9L, null,
                Arrays.asList(at + "/1.jpg", at + "/2.jpg"), new DownloadShareDialog.ShareCallback() {
                    @Override
                    public void onSuccess(List<String> fileNames) {
                        handedBack.add(fileNames);
                    }

                    @Override
                    public void onFailure(String msg) {
                    }
                }, true, null, null, "sm_detail");
        try {
            downloading.show(first.getSupportFragmentManager(), "DownloadShareDialog");

            File firstSaved = new File(ShareFileUtils.getDcimFilePath("IMG_63_0.jpg")); // where the app saves a shared picture
            for (int i = 0; i < 300 && (mostOfTheSecond.getCount() > 0 || !firstSaved.exists()); i++) {
                frame(downloading);
            }
            assertTrue(firstSaved.getPath(), firstSaved.exists());
            for (int i = 0; i < 30; i++) { // time for the bar to run on, and for a full one to close the dialog
                frame(downloading);
            }
            assertTrue("the download dialog still shows", downloading.getDialog() != null && downloading.getDialog().isShowing());

            restOfTheSecond.countDown();
            for (int i = 0; i < 300 && handedBack.isEmpty(); i++) {
                frame(downloading);
            }
            assertEquals(Arrays.asList(ShareFileUtils.getDcimFilePath("IMG_63_0.jpg"), ShareFileUtils.getDcimFilePath("IMG_63_1.jpg")),
                    handedBack.isEmpty() ? null : handedBack.get(0));
        } finally {
            restOfTheSecond.countDown();
            pictures.stop(0);
        }
    }

    /**
     * Runs the app for a tenth of a second (the looper, and its background threads a while) and draws the dialog's
     * window as the display draws a frame of it, which Robolectric's windows leave undone.
     */
    private static void frame(DownloadShareDialog dialog) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(50);
        if (dialog.getDialog() != null && dialog.getDialog().isShowing()) {
            View window = dialog.getDialog().getWindow().getDecorView();
            window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    /** A photo as a phone takes it: a JPEG of 640x480 whose pixels vary. */
    private static byte[] jpeg() throws Exception {
        BufferedImage photo = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        Random noise = new Random(63);
        for (int y = 0; y < photo.getHeight(); y++) {
            for (int x = 0; x < photo.getWidth(); x++) {
                photo.setRGB(x, y, noise.nextInt(0x1000000));
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(photo, "jpg", bytes);
        return bytes.toByteArray();
    }
}

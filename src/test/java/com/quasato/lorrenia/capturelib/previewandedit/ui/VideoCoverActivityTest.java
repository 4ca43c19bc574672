package com.quasato.lorrenia.capturelib.previewandedit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.baserecord.model.EditPictureItemInfo;
import com.lorrenia.baserecord.model.EditVideoCoverModel;
import com.lorrenia.baserecord.model.StickerModel;
import com.lorrenia.standin.StartApp;
import com.quasato.lorrenia.capturefacade.bean.CaptureInfo;
import com.quasato.lorrenia.capturelib.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

/** The capture's cover picker, opened from the capture editor's cover button: done returns the chosen position and the saved frame with its stickers. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class VideoCoverActivityTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void doneReturnsThePickedFrameAsTheCover() throws Exception {
        Application app = StartApp.createApplication();
        StartApp.launch(app);
        // the captured video, and what a device's retriever reads from it
        CaptureInfo info = new CaptureInfo(temp.getRoot().getPath(), 1, 2);
        String video = info.getVideoInfo().getOriginVideoOutputFilePath();
        assertTrue(new File(video).createNewFile());
        info.getVideoInfo().setSourceVideoPath(video);
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "360");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "640");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        // a cover picked before, with its sticker (with none the picker adds one of a random style)
        StickerModel sticker = new StickerModel();
        sticker.setDrawText("Hello");
        sticker.setScaleX(1f);
        sticker.setScaleY(1f);
        EditPictureItemInfo picked = new EditPictureItemInfo("", null);
        picked.setStickerList(new ArrayList<>(Collections.singletonList(sticker)));
        info.getVideoInfo().setCoverInfo(new EditVideoCoverModel(1000, picked));
        Intent intent = new Intent(app, CaptureEditActivity.class).putExtra("extra_capture_info", info);
        CaptureEditActivity edit = Robolectric.buildActivity(CaptureEditActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        edit.findViewById(R.id.ll_cover_baserecord_fragment_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult picker = shadowOf(edit).getNextStartedActivityForResult();
        assertNotNull("the cover button opens nothing", picker);
        assertEquals(VideoCoverActivity.class.getName(), picker.intent.getComponent().getClassName());

        VideoCoverActivity screen = Robolectric.buildActivity(VideoCoverActivity.class, picker.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // the surface a device's renderer gives the video view, which the paused player draws the frame on
        TextureView videoView = screen.findViewById(R.id.video_loader);
        videoView.setSurfaceTexture(new SurfaceTexture(0));
        SeekBar seek = screen.findViewById(R.id.seek_bar);
        // the video read, the picker lays the video out and puts the sticker back on it
        ViewGroup stickers = screen.findViewById(R.id.layout_sticker);
        for (int i = 0; i < 100 && stickers.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // a second sticker from the tray, in style 12 (its fifth), goes on a row of its own with its text in colours
        RecyclerView tray = screen.findViewById(R.id.video_sticker_rv);
        tray.scrollToPosition(4);
        shadowOf(Looper.getMainLooper()).idle();
        tray.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.iv_sticker).performClick();
        assertEquals(2, stickers.getChildCount());
        seek.setProgress(5000);

        screen.findViewById(R.id.btn_next).performClick();
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue("done leaves the cover picker open", screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        EditVideoCoverModel cover = shadowOf(screen).getResultIntent().getParcelableExtra("key_cover_info");
        assertNotNull("done returns no cover", cover);
        assertEquals(5000, cover.getTimeMs());
        String saved = cover.getPictureItemInfo().getOutputPath();
        assertTrue(saved, new File(saved).length() > 0);
        assertEquals("Hello", cover.getPictureItemInfo().getStickerList().get(0).getDrawText());
        assertEquals(12, cover.getPictureItemInfo().getStickerList().get(1).getStyleId());
    }
}

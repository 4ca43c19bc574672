package com.quasato.lorrenia.capturelib.previewandedit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lorrenia.standin.StartApp;
import com.quasato.lorrenia.capturefacade.CaptureFacade;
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

/** A saved capture draft previewed as the post screen previews it: the draft's video comes back in the preview, and back leaves it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class CapturePreviewActivityTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void aSavedDraftOpensInThePreviewAndBackLeavesIt() throws Exception {
        Application app = StartApp.createApplication();
        Activity post = StartApp.launch(app);
        String video = temp.newFile("capture.mp4").getPath();
        CaptureInfo info = new CaptureInfo(temp.getRoot().getPath(), 1, 2);
        info.getVideoInfo().setOriginVideoOutputFilePath(video);
        // the post screen saves the capture as a draft, then previews it by its id (PicassoActivity)
        Long id = CaptureFacade.INSTANCE.resolveCaptureId(info, null);
        assertNotNull("the capture draft is not saved", id);
        shadowOf(app).clearNextStartedActivities();
        assertTrue(CaptureFacade.INSTANCE.previewVideoById(post, id));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(CapturePreviewActivity.class.getName(), opened.getComponent().getClassName());
        CaptureInfo shown = opened.getParcelableExtra("extra_capture_info");
        assertEquals(video, shown.getVideoInfo().getOriginVideoOutputFilePath());

        CapturePreviewActivity screen = Robolectric.buildActivity(CapturePreviewActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.fl_preview_container_capturelib_activity_preview) instanceof PreviewFragment);

        screen.findViewById(R.id.iv_back_capturelib_activity_preview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }
}

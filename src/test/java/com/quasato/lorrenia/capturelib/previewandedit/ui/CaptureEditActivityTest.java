package com.quasato.lorrenia.capturelib.previewandedit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lorrenia.standin.StartApp;
import com.quasato.lorrenia.capturefacade.bean.CaptureInfo;
import com.quasato.lorrenia.capturelib.R;
import com.quasato.lorrenia.capturelib.pickbgm.PickBgmActivity;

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

/** A trimmed video in the capture editor, opened as the trimmer opens it: its music button opens the background-music picker for a result. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class CaptureEditActivityTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void theMusicButtonOpensTheBgmPicker() throws Exception {
        Application app = StartApp.createApplication();
        StartApp.launch(app);
        CaptureInfo info = new CaptureInfo(temp.getRoot().getPath(), 1, 2);
        info.getVideoInfo().setSourceVideoPath(temp.newFile("source.mp4").getPath());
        // as TrimmerActivity.openEditPage opens it
        Intent intent = new Intent(app, CaptureEditActivity.class).putExtra("extra_capture_info", info);
        CaptureEditActivity screen = Robolectric.buildActivity(CaptureEditActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.ll_choose_music_baserecord_video).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("the music button opens nothing", picker);
        assertEquals(PickBgmActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals("captureEdit", picker.intent.getStringExtra("pick_from"));
    }
}

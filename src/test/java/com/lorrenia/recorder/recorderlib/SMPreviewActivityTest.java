package com.lorrenia.recorder.recorderlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.ToggleButton;

import com.lorrenia.quasato.audio.parms.RecordVars;
import com.lorrenia.quasato.audio.parms.SMParams;
import com.lorrenia.quasato.audio.parms.SMSourceParam;
import com.lorrenia.quasato.general.bean.SMMediaBean;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The recording preview, opened as the record screen opens it after a take, goes back to recording on "sing again". */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class SMPreviewActivityTest {

    @Test
    public void singAgainReturnsToTheRecordScreen() {
        android.app.Application app = StartApp.createApplication();
        Activity recorder = StartApp.launch(app);
        SMParams params = new SMParams();
        params.setVocalParam(SMSourceParam.build().setStartTime(0).setEndTime(30000));
        SMPreviewActivity.start(recorder, new SMMediaBean(), params, new RecordVars(), false, null, null, null, null);
        Intent opened = shadowOf(recorder).getNextStartedActivity();

        SMPreviewActivity preview = Robolectric.buildActivity(SMPreviewActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(preview.isFinishing());

        preview.findViewById(R.id.btn_resing).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(preview).getNextStartedActivity();
        assertEquals(SMRecordActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(preview.isFinishing());
    }

    @Test
    public void theTakeStartsPlayingOnceThePreviewIsPrepared() {
        android.app.Application app = StartApp.createApplication();
        Activity recorder = StartApp.launch(app);
        SMParams params = new SMParams();
        params.setVocalParam(SMSourceParam.build().setStartTime(0).setEndTime(30000));
        SMPreviewActivity.start(recorder, new SMMediaBean(), params, new RecordVars(), false, null, null, null, null);
        Intent opened = shadowOf(recorder).getNextStartedActivity();

        SMPreviewActivity preview = Robolectric.buildActivity(SMPreviewActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecorderController presenter = (RecorderController) preview.getPresenter();
        assertTrue("the preview never got prepared", presenter.isRecordReady());
        assertTrue("the play toggle shows paused", ((ToggleButton) preview.findViewById(R.id.tgl_preview_audio)).isChecked());
        assertTrue("the screen is not kept on for playback",
                (preview.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }
}

package com.lorrenia.recorder.recorderlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lorrenia.quasato.general.bean.SMMediaBean;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

/** The distortion test, opened from the recording preview: it won't start without a headset, and starts once one is plugged in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class SMDistortionToolActivityTest {

    @Test
    public void recordAsksForAHeadsetAndStartsTheTestOnceOneIsPlugged() {
        Application app = StartApp.createApplication();
        Activity preview = StartApp.launch(app);
        SMMediaBean song = new SMMediaBean();
        song.setSongName("Moon River");
        // as SMPreviewActivity opens it
        SMDistortionToolActivity.start(preview, song, 10002);
        Intent opened = shadowOf(preview).getNextStartedActivityForResult().intent;
        SMDistortionToolActivity screen = Robolectric.buildActivity(SMDistortionToolActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View record = screen.findViewById(R.id.record_btn);
        View evaluation = screen.findViewById(R.id.rl_distortion_evaluation);

        record.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no headset, yet no dialog asks for one", dialog);
        assertTrue(dialog.isShowing());
        assertTrue(StartApp.texts(dialog.getWindow().getDecorView())
                .contains(screen.getString(R.string.recorderlib_record_dialog_distortion_msg_make_sure_plug_headset)));
        assertEquals(View.VISIBLE, record.getVisibility());
        dialog.dismiss();

        // the system's broadcast when a headset is plugged in
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        shadowOf(Looper.getMainLooper()).idle();
        record.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, record.getVisibility());
        assertEquals(View.VISIBLE, evaluation.getVisibility());
    }
}

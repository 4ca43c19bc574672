package com.quasato.lorrenia.capturelib.trimmer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lorrenia.standin.StartApp;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The video trimmer: next with no range chosen (the engine stand-in reads no length) fails the trim and says so, and opens no editor. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class TrimmerActivityTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void nextWithAnEmptyRangeFailsTheTrim() throws Exception {
        Application app = StartApp.createApplication();
        StartApp.launch(app);
        String video = temp.newFile("picked.mp4").getPath();
        // the extras TrimmerActivity.start gives once the picked video's codec is h264
        Intent intent = new Intent(app, TrimmerActivity.class)
                .putExtra("path", video).putExtra("isVip", false).putExtra("isForResult", false);
        TrimmerActivity screen = Robolectric.buildActivity(TrimmerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
        shadowOf(app).clearNextStartedActivities();

        screen.findViewById(R.id.btn_next).performClick();
        for (int i = 0; i < 20 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }

        TextView toast = ShadowToast.getLatestToast().getView().findViewById(
                com.lorrenia.quasato.framework.R.id.tv_message_frawork_view_smtoast);
        assertEquals(screen.getString(R.string.capturelib_trim_failed), toast.getText().toString());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }
}

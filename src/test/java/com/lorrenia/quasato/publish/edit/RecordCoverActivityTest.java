package com.lorrenia.quasato.publish.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.bean.PublishRecordBean;
import com.lorrenia.quasato.general.latency.RecordingRepository;
import com.lorrenia.quasato.MyRecordings;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

/** The recording's cover picker, opened as the post screen's album choice opens it: done saves the video's frame and returns its path. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class RecordCoverActivityTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void doneReturnsTheVideoFrameAsTheCover() throws Exception {
        Application app = StartApp.createApplication();
        Activity from = StartApp.launch(app);
        String video = temp.newFile("recording.mp4").getPath();
        MyRecordings recording = new MyRecordings();
        recording.setUserId("u1");
        recording.setSongId("s1");
        recording.setRecordingTime(1L);
        recording.setRecordingPath(video);
        recording.setRecordingDuration(3000L);
        PublishRecordBean bean = new PublishRecordBean();
        bean.recordingDbId = RecordingRepository.getInstance().saveRecording(recording);
        // what a device's decoders give for the video: no image (Robolectric's bitmap decoder
        // would take any bytes for one), and its frame (Glide reads it through a file descriptor)
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        DataSource.setFileDescriptorTransform((fd, offset) -> video);
        Bitmap frame = Bitmap.createBitmap(32, 48, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        ShadowMediaMetadataRetriever.addFrame(video, 0, frame);

        EditRecordInfoActivity.Launcher.start(from, false, bean);
        EditRecordInfoActivity edit = Robolectric.buildActivity(EditRecordInfoActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        // the cover dialog's "choose from album"
        RecordCoverActivity.Launcher.start(edit, bean);
        ShadowActivity.IntentForResult picker = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(RecordCoverActivity.class.getName(), picker.intent.getComponent().getClassName());
        RecordCoverActivity screen = Robolectric.buildActivity(RecordCoverActivity.class, picker.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(screen.findViewById(R.id.rcv_record_cover));

        screen.findViewById(R.id.btn_next).performClick();
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue("done leaves the cover picker open", screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        String cover = shadowOf(screen).getResultIntent().getStringExtra("cover_path");
        assertNotNull("done returns no cover", cover);
        assertTrue(cover, new File(cover).length() > 0);
    }
}

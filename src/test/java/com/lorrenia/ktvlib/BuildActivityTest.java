package com.lorrenia.ktvlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.quasato.ktv.bean.RoomBean;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;
import com.theartofdev.edmodo.cropper.CropImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/**
 * Creating a party room: the create button refuses a room with no name or cover; with both (as the
 * edit screen and the cropper hand them back) the room is created through the API and opens in
 * the party room screen.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class BuildActivityTest {

    @Test
    public void refusesARoomWithoutNameAndCoverAndOpensTheCreatedRoom() throws Exception {
        Application app = StartApp.createApplication();
        StandInLists.signIn("1001");
        AppPreferences2.INSTANCE.setContentLanguageCode("en");
        StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }

        BuildActivity build = Robolectric.buildActivity(BuildActivity.class, new Intent(app, BuildActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        build.findViewById(R.id.right_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertNotEquals(PartyActivity.class.getName(), started.getComponent().getClassName());
        }

        Fragment create = build.getSupportFragmentManager().findFragmentById(R.id.stb_ktv_build);
        create.onActivityResult(4097, Activity.RESULT_OK, new Intent().putExtra("result", "Friday songs"));
        File cover = new File(app.getCacheDir(), "cover.jpg");
        Files.write(cover.toPath(), new byte[]{1, 2, 3});
        create.onActivityResult(203, Activity.RESULT_OK, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT,
                new CropImage.ActivityResult(null, Uri.fromFile(cover), null, null, null, 0, 1)));
        build.findViewById(R.id.right_tv).performClick();

        // the app sends a lone root screen home (ApplicationLoader), so other starts are passed over
        Intent open = null;
        for (int step = 0; step < 200 && open == null; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
            Intent next = shadowOf(app).getNextStartedActivity();
            open = next != null && next.getComponent().getClassName().equals(PartyActivity.class.getName()) ? next : null;
        }
        RoomBean room = open.getParcelableExtra("ktv_room_bean");
        assertEquals("Friday songs", room.name);
        assertTrue(room.id > 0);

        PartyActivity party = Robolectric.buildActivity(PartyActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(party.isFinishing());
        assertTrue(StartApp.texts(party.getWindow().getDecorView()).size() > 0);
    }
}

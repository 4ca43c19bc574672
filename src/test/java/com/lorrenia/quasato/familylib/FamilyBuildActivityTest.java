package com.lorrenia.quasato.familylib;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lorrenia.common.view.dialog.LoadingDialog;
import com.lorrenia.quasato.familylib.ui.FamilyBuildFragment;
import com.lorrenia.standin.StartApp;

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

/** Building a family: Done stays off until name, slogan and an existing cover are given, then it submits it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class FamilyBuildActivityTest {

    @Test
    public void refusesEmptyFieldsAndSubmitsAFilledForm() throws Exception {
        Application app = StartApp.createApplication();
        StartApp.launch(app);
        // as FamilyBuildActivity.start opens it once the user is logged in
        FamilyBuildActivity build = Robolectric.buildActivity(FamilyBuildActivity.class, new Intent(app, FamilyBuildActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        FamilyBuildFragment form = (FamilyBuildFragment) build.getSupportFragmentManager().findFragmentById(R.id.fm_family_build);
        TextView done = build.findViewById(R.id.right_tv);
        assertFalse(done.isClickable());
        done.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof LoadingDialog);

        // what the name, slogan and cover pickers hand back (FamilyEditFragment.onActivityResult)
        form.updateName("Singers of five");
        form.updateSlogan("We sing");
        assertFalse(done.isClickable());
        form.updateCoverImage(new File(app.getCacheDir(), "gone.jpg").getPath());
        assertFalse(done.isClickable());
        File cover = new File(app.getCacheDir(), "cover.jpg");
        Files.write(cover.toPath(), new byte[]{1, 2, 3});
        form.updateCoverImage(cover.getPath());
        assertTrue(done.isClickable());

        // submitting starts the create request (the cover's upload first) under the loading dialog
        done.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
    }
}

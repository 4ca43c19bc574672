package com.lorrenia.quasato.familylib;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.lorrenia.live.backpack.GiftBackpackCache;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

/** The build gate offers a top-up when the diamonds fall short (cancel closes it) and goes on to the build form when they suffice. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class FamilyBuildEntranceActivityTest {

    @Test
    public void offersATopUpWhenShortAndBuildsWhenEnough() {
        Application app = StartApp.createApplication();
        StandInLists.signIn("1001"); // the form needs a signed-in user
        StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        Intent gate = new Intent(app, FamilyBuildEntranceActivity.class); // nothing in the app starts it by another intent
        GiftBackpackCache.INSTANCE.setDiamondCount(-1L);
        Activity shortOf = Robolectric.buildActivity(FamilyBuildEntranceActivity.class, gate).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog topUp = ShadowDialog.getLatestDialog();
        assertTrue(topUp != null && topUp.isShowing());
        assertFalse(startedBuild(app));
        assertFalse(shortOf.isFinishing());
        ((AlertDialog) topUp).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shortOf.isFinishing());
        assertFalse(startedBuild(app));

        GiftBackpackCache.INSTANCE.setDiamondCount(Long.MAX_VALUE);
        Activity enough = Robolectric.buildActivity(FamilyBuildEntranceActivity.class, gate).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(enough.isFinishing());
        assertTrue(startedBuild(app));
    }

    private static boolean startedBuild(Application app) {
        boolean build = false;
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            build |= FamilyBuildActivity.class.getName().equals(next.getComponent().getClassName());
        }
        return build;
    }
}

package com.lorrenia.quasato.familylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lorrenia.quasato.familylib.ui.FamilyBuildFragment;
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

import java.time.Duration;

/** The family name editor, opened from the build form's name row: a cleared name is questioned, a new one is saved and handed back. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class EdittextActivityTest {

    @Test
    public void questionsAClearedNameAndHandsBackANewOne() throws Exception {
        Application app = StartApp.createApplication();
        StandInLists.signIn("1001");
        StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        FamilyBuildActivity build = Robolectric.buildActivity(FamilyBuildActivity.class, new Intent(app, FamilyBuildActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        FamilyBuildFragment form = (FamilyBuildFragment) build.getSupportFragmentManager().findFragmentById(R.id.fm_family_build);
        form.updateName("Singers of five");
        form.getView().findViewById(R.id.layout_name).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(EdittextActivity.class.getName(), opened.getComponent().getClassName());

        Activity editor = Robolectric.buildActivity(EdittextActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EditText text = editor.findViewById(R.id.edt_text);
        assertEquals("Singers of five", text.getText().toString());
        text.setText("");
        editor.findViewById(R.id.right_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog empty = ShadowDialog.getLatestDialog();
        assertTrue(empty != null && empty.isShowing());
        assertFalse(editor.isFinishing());
        empty.dismiss();

        text.setText("Singers of six");
        editor.findViewById(R.id.right_tv).performClick();
        for (int i = 0; i < 300 && !editor.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals("Singers of six", shadowOf(editor).getResultIntent().getStringExtra(EdittextActivity.Companion.getResultKey()));
    }
}

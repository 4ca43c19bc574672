package com.lorrenia.quasato.familylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.time.Duration;

/** A family's announcement opens from its route; an editor's new text is saved to the server and then shown. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class FamilyAnnoucementActivityTest {

    @Test
    public void showsTheAnnouncementAndSavesAnEdit() throws Exception {
        Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        assertTrue(DeepLinkHandler.INSTANCE.openUrl(first, "sm://family_annoucement?familyId=5&announcement=Hello&can_edit=true", null));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(FamilyAnnoucementActivity.class.getName(), opened.getComponent().getClassName());
        FamilyAnnoucementActivity page = Robolectric.buildActivity(FamilyAnnoucementActivity.class, opened).setup().get();
        TextView shown = page.findViewById(R.id.edt_text);
        assertEquals("Hello", shown.getText().toString());

        page.findViewById(R.id.right_tv).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Fragment editor = page.getSupportFragmentManager().findFragmentByTag("name");
        View form = editor.getView();
        ((EditText) form.findViewById(R.id.edt_text)).setText("Sing on Fridays");
        form.findViewById(R.id.right_tv).performClick();
        for (int i = 0; i < 40 && editor.isAdded(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }

        assertEquals("Sing on Fridays", shown.getText().toString());
        assertFalse(editor.isAdded());
    }
}

package com.lorrenia.quasato.lofter.post.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.framework.utils.SmLinks;
import com.lorrenia.quasato.R;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The text post, opened by the post entrance's text link: an empty post can't be sent, typed text makes it sendable. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class PicassoActivityTest {

    @Test
    public void anEmptyPostIsRefusedAndTextEnablesIt() {
        Application app = StartApp.createApplication();
        // a signed-in user who has picked the content language, as a sign-in stores it
        StandInLists.signIn("1001");
        AppPreferences2.INSTANCE.setContentLanguageCode("en");
        Activity main = StartApp.launch(app);
        shadowOf(app).clearNextStartedActivities();

        // the link PostEntranceActivity's text choice opens
        assertTrue(DeepLinkHandler.INSTANCE.openUrl(main, SmLinks.Builder.imageCreation(""), null));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(PicassoActivity.class.getName(), opened.getComponent().getClassName());
        // started from the home screen, in its task
        ActivityController<PicassoActivity> controller = Robolectric.buildActivity(PicassoActivity.class, opened);
        shadowOf(controller.get()).setIsTaskRoot(false);
        PicassoActivity post = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View send = post.findViewById(R.id.btn_next);
        assertFalse("an empty post can be sent", send.isEnabled());
        EditText text = firstEditText(post.getWindow().getDecorView());
        assertNotNull("the post shows no text field", text);
        text.setText("Singing in the rain today");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("typed text leaves the post unsendable", send.isEnabled());
    }

    private static EditText firstEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}

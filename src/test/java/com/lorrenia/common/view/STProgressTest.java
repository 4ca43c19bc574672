package com.lorrenia.common.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class STProgressTest {

    @Test
    public void showsOverTheActivityUntilDismissed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        STProgress progress = new STProgress(activity);

        progress.show(false, false);
        assertTrue(progress.isShowing());

        progress.dismiss();
        assertFalse(progress.isShowing());

        activity.finish();
        progress.show();
        assertFalse(progress.isShowing());
    }
}

package com.lorrenia.quasato.locker.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.lorrenia.quasato.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LockSwitchDialogTest {

    @Test
    public void showsItsPageAndTheCloseButtonDismissesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LockSwitchDialog dialog = new LockSwitchDialog(activity) { };

        dialog.show();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.tv_sure_dialog_lock_switch).isShown());

        dialog.findViewById(R.id.iv_close_dialog_lock_switch).performClick();
        assertFalse(dialog.isShowing());
    }
}

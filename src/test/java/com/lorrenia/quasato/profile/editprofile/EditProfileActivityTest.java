package com.lorrenia.quasato.profile.editprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.user.model.UserModel;
import com.lorrenia.quasato.profile.editprofile.activity.EditProfileActivity;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

/** Editing one's own profile: an emptied name is refused, a new one is saved and closes the screen. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class EditProfileActivityTest {

    private EditProfileActivity open() {
        android.app.Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) { }
        UserModel user = new UserModel();
        user.userID = "1001";
        user.anonymous = false;
        user.stageName = "Old name";
        user.birthday = "";
        user.hometown = "";
        UserManager.instance.setCurrentUser(user);

        EditProfileActivity.start(first, user);
        Intent started = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(EditProfileActivity.class, started).setup().get();
    }

    @Test
    public void anEmptiedNameIsRefused() {
        EditProfileActivity edit = open();
        ((EditText) edit.findViewById(R.id.et_username)).setText("  ");

        edit.findViewById(R.id.edit_profile_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        TextView toast = ShadowToast.getLatestToast().getView().findViewById(
                com.lorrenia.quasato.framework.R.id.tv_message_frawork_view_smtoast);
        assertEquals(edit.getString(R.string.user_warning_empty), toast.getText().toString());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void aNewNameIsSavedAndClosesTheScreen() throws InterruptedException {
        EditProfileActivity edit = open();
        ((EditText) edit.findViewById(R.id.et_username)).setText("New name");

        edit.findViewById(R.id.edit_profile_done).performClick();
        for (int i = 0; i < 200 && !edit.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertTrue(edit.isFinishing());
        assertEquals("New name", UserManager.instance.getCurrentUser().stageName);
    }
}

package com.lorrenia.quasato.profile.editprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.user.model.UserModel;
import com.lorrenia.quasato.profile.editprofile.activity.EditProfileActivity;
import com.lorrenia.quasato.user.UserManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorrenia.quasato.user.login.EmailRegisterPresenter;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StandInServers;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;

/** Editing one's own profile: an emptied name is refused, a new one is saved and closes the screen; a picture from the gallery becomes the avatar that the server holds. */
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

    @Test
    public void aPictureFromTheGalleryBecomesTheAvatarOnTheServer() throws Exception {
        android.app.Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        String me = StandInLists.await(new EmailRegisterPresenter().register("cy@example.org", "emailed-token", "pw")).user.userID;
        EditProfileActivity.start(first, UserManager.instance.getCurrentUser());
        Activity edit = StartApp.follow(app, first);

        edit.findViewById(R.id.btn_replace_avatar).performClick();
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, "Choose from library", View.FIND_VIEWS_WITH_TEXT);
        View tap = found.get(0);
        while (!tap.isClickable()) {
            tap = (View) tap.getParent();
        }
        tap.performClick();
        assertSame(edit, StartApp.follow(app, edit)); // the gallery's picture, cropped, is uploaded

        // the server's user now reads its avatar, a picture it serves
        URL user = new URL(StandInServers.start(app).api.url() + "/api/v17/android/smd/en/phone/xhdpi/users/" + me);
        JsonObject read = new JsonObject();
        for (int i = 0; i < 100 && !read.has("profile_image"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            read = JsonParser.parseString(new String(user.openStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        Bitmap avatar = BitmapFactory.decodeStream(new URL(read.get("profile_image").getAsString()).openStream());
        assertEquals(avatar.getHeight(), avatar.getWidth()); // the square that the app crops the picture to
    }
}

package com.lorrenia.quasato.profile.editprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.profile.editprofile.activity.AddProfileInfoActivity;
import com.lorrenia.quasato.profile.editprofile.activity.EditProfileActivity;
import com.lorrenia.quasato.user.model.UserModel;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

/** A career added from the profile editor needs its position: without it the form is refused, with it it is saved. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class AddProfileInfoActivityTest {

    @Test
    public void aCareerWithoutPositionIsRefusedAndWithOneIsSaved() throws InterruptedException {
        android.app.Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) { }
        UserModel user = StandInLists.signIn("1001");
        EditProfileActivity.start(first, user);
        Activity edit = Robolectric.buildActivity(EditProfileActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        edit.findViewById(R.id.et_career_add).performClick();
        Intent started = shadowOf(edit).getNextStartedActivity();
        assertEquals(AddProfileInfoActivity.class.getName(), started.getComponent().getClassName());
        Activity add = Robolectric.buildActivity(AddProfileInfoActivity.class, started).setup().get();
        ((TextView) add.findViewById(R.id.name)).setText("Acme Records");
        ((TextView) add.findViewById(R.id.time_start)).setText("2019.01");
        ((TextView) add.findViewById(R.id.time_end)).setText("2021.06");

        add.findViewById(R.id.save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(
                com.lorrenia.quasato.framework.R.id.tv_message_frawork_view_smtoast);
        assertEquals(add.getString(R.string.user_text_incompleted_information), toast.getText().toString());
        assertFalse(add.isFinishing());

        ((TextView) add.findViewById(R.id.position)).setText("Singer");
        add.findViewById(R.id.save).performClick();
        for (int i = 0; i < 200 && !add.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(add.isFinishing());
    }
}

package com.lorrenia.quasato.user.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lorrenia.quasato.user.R;
import com.lorrenia.quasato.user.view.InputEditText;
import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Editing an education entry of the profile: the entry's fields are filled in, an emptied field
 * is refused with its warning, and a filled one is saved through the API and closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class EditDetailInfoActivityTest {

    @Test
    public void fillsTheEntryRefusesAnEmptyFieldAndSavesAFilledOne() throws Exception {
        StartApp.createApplication();
        EducationInfoModel school = new EducationInfoModel();
        school.infoId = 1;
        school.concentrations = "Music";
        school.school = "Old School";
        school.startTime = "201903";
        ArrayList<EducationInfoModel> list = new ArrayList<>();
        list.add(school);
        Activity screen = Robolectric.buildActivity(EditDetailInfoActivity.class, new Intent()
                .putExtra("type_profile", "education").putExtra("detail_info_id", 1)
                .putParcelableArrayListExtra("detail_info", list)).setup().get();
        InputEditText primary = screen.findViewById(R.id.edt_primary);
        InputEditText secondary = screen.findViewById(R.id.edt_secondary);
        assertEquals("Music", primary.getText());
        assertEquals("2019.03", ((TextView) screen.findViewById(R.id.tv_from)).getText().toString());

        secondary.setText("");
        screen.findViewById(R.id.btn_save).performClick();
        assertEquals(screen.getString(R.string.user_warning_empty), secondary.getWarning().toString());
        assertFalse(screen.isFinishing());

        secondary.setText("New School");
        screen.findViewById(R.id.btn_save).performClick();
        for (int i = 0; i < 300 && !screen.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void aNewEntrySavesTheTypedSubjectAndSchool() throws Exception {
        StartApp.createApplication();
        String user = StandInLists.post("sm/register", "{\"email\":\"eva.school@example.com\",\"password\":\"pw\"}")
                .replaceAll("(?s).*\"user_id\":(\\d+).*", "$1");
        Activity screen = Robolectric.buildActivity(EditDetailInfoActivity.class, new Intent()
                .putExtra("type_profile", "education")
                .putParcelableArrayListExtra("detail_info", new ArrayList<EducationInfoModel>())).setup().get();
        ((InputEditText) screen.findViewById(R.id.edt_primary)).setText("Music");
        ((InputEditText) screen.findViewById(R.id.edt_secondary)).setText("New School");
        screen.findViewById(R.id.btn_save).performClick();
        for (int i = 0; i < 300 && !screen.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(screen.isFinishing());
        // the user's profile as the server now holds it
        try (InputStream in = new URL(AppPreferences2.INSTANCE.getTestUrl() + "/api/v17/android/smd/en/phone/xhdpi/users/profile/" + user).openStream()) {
            String profile = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(profile, profile.contains("\"field\":\"Music\",\"name\":\"New School\""));
        }
    }
}

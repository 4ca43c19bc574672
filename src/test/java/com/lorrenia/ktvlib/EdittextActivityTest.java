package com.lorrenia.ktvlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The room name editor the room builder opens: a name over the limit is refused, one within it is handed back. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class EdittextActivityTest {

    @Test
    public void refusesANameOverTheLimitAndHandsBackOneWithinIt() {
        Application app = StartApp.createApplication();
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        Fragment builder = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(builder, "build").commitNow();
        int limit = app.getResources().getInteger(R.integer.max_length_ktv_name);
        // as BuildCreateFragment.clickName opens it
        ActivityJumpUtil.openEditText(builder, 4097, app.getString(R.string.party_room_info_roomname), "", limit, null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(EdittextActivity.class.getName(), opened.getComponent().getClassName());

        Activity edit = Robolectric.buildActivity(EdittextActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EditText name = edit.findViewById(R.id.edt_text);
        name.setText(new String(new char[limit + 1]).replace('\0', 'a'));
        edit.findViewById(R.id.right_tv).performClick();
        assertFalse(edit.isFinishing());

        name.setText("Friday songs");
        edit.findViewById(R.id.right_tv).performClick();
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("Friday songs", shadowOf(edit).getResultIntent().getStringExtra("result"));
    }
}

package com.lorrenia.quasato.profile.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.util.ActivityJumpUtil;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** Searching a profile: a typed keyword brings the clear button, which empties the box and goes. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class ProfileSearchActivityTest {

    @Test
    public void aTypedKeywordIsClearedByItsButton() {
        android.app.Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) { }

        ActivityJumpUtil.openProfileSearch(first, "1002"); // as a profile's search icon opens it
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ProfileSearchActivity.class.getName(), started.getComponent().getClassName());
        Activity search = Robolectric.buildActivity(ProfileSearchActivity.class, started).setup().get();
        assertFalse(search.isFinishing());
        EditText box = search.findViewById(R.id.searchView);
        View clear = search.findViewById(R.id.delete_iv);

        box.setText("hello");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, clear.getVisibility());

        clear.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", box.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
    }
}

package com.lorrenia.quasato.user.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.lorrenia.quasato.user.R;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.util.ReflectionHelpers;

/** The signature screen (which nothing in the app opens) shows the signature it is given to edit, and its back arrow closes it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class EditMainBodyActivityTest {

    @Test
    public void showsTheGivenSignatureAndItsBackArrowCloses() {
        StartApp.createApplication();
        Activity screen = Robolectric.buildActivity(EditMainBodyActivity.class,
                new Intent().putExtra("profile_signature", "Sings at dawn")).setup().get();

        assertEquals("Sings at dawn", ((EditText) screen.findViewById(R.id.edt_content)).getText().toString());
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        ((View) ReflectionHelpers.getField(toolbar, "mNavButtonView")).performClick();
        assertTrue(screen.isFinishing());
    }
}

package com.lorrenia.quasato.user.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;

import com.lorrenia.common.view.QuasaToButton;
import com.lorrenia.common.view.dialog.TipDialogFragment;
import com.lorrenia.quasato.user.R;
import com.lorrenia.quasato.user.view.InputEditText;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * The new user's profile step, opened as BaseLoginActivity opens it: an empty stage name is
 * refused, a save without a gender is held back, and a named user with a gender and no avatar is
 * offered to add one before the profile is saved.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class NuxInfoActivityTest {

    private static boolean avatarOffered(AppCompatActivity screen) {
        return screen.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof TipDialogFragment);
    }

    @Test
    public void refusesAnEmptyNameWantsAGenderAndOffersAnAvatar() throws Exception {
        StartApp.createApplication();
        StandInLists.signIn("1001"); // BaseLoginActivity opens this step once the login is stored
        AppCompatActivity screen = Robolectric.buildActivity(NuxInfoActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        InputEditText name = screen.findViewById(R.id.et_stage_name);
        QuasaToButton save = screen.findViewById(R.id.tv_save);

        name.setText("Ann");
        name.setText("");
        assertEquals(screen.getString(R.string.user_warning_stage_name_empty), name.getWarning().toString());
        assertFalse(save.isClickAble());

        name.setText("Ann");
        save.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(avatarOffered(screen));

        ((RadioButton) screen.findViewById(R.id.gender_male)).setChecked(true);
        save.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(avatarOffered(screen));
    }
}

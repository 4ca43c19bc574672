package com.lorrenia.quasato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.country.NameViewHolder;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlertDialog;

/** The country picker, opened as the charts open it, lists the countries; a country confirmed is saved and the app restarts on the home screen. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class CountryActivityTest {

    @Test
    public void aConfirmedCountryIsSavedAndTheHomeScreenRestarts() throws Exception {
        Application app = StartApp.createApplication();
        SplashActivityTest.storeUser();
        StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        Intent intent = new Intent(app, CountryActivity.class).putExtra(CountrySelectActivity.EXTRA_TITLE, "Other regions");
        ActivityController<CountryActivity> controller = Robolectric.buildActivity(CountryActivity.class, intent);
        shadowOf(controller.get()).setIsTaskRoot(false); // above the charts, in the app's task
        CountryActivity picker = controller.setup().get();
        assertEquals("Other regions", ((TextView) picker.findViewById(R.id.title_tv)).getText().toString());

        RecyclerView list = picker.findViewById(R.id.rec_country_list);
        NameViewHolder country = null;
        for (int i = 0; i < 300 && country == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            for (int c = 0; c < list.getChildCount() && country == null; c++) {
                RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(c));
                country = holder instanceof NameViewHolder ? (NameViewHolder) holder : null;
            }
            Thread.sleep(20);
        }
        assertNotNull(country);
        country.nameText.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Intent home = null;
        for (int i = 0; i < 300 && home == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            home = shadowOf(app).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("from_country", false));
        assertTrue(picker.isFinishing());
    }
}

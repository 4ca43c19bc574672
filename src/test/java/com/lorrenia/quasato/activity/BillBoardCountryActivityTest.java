package com.lorrenia.quasato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.quasato.R;
import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.quasato.country.CountryUtils;
import com.lorrenia.quasato.country.NameViewHolder;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The billboard's country picker, opened from the trend tabs, lists the countries; a tap keeps that country for the billboard and closes once the tabs are reloaded. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class BillBoardCountryActivityTest {

    @Test
    public void aTappedCountryIsKeptForTheBillboard() throws Exception {
        Application app = StartApp.createApplication();
        StartApp.launch(app);
        BillBoardCountryActivity picker = Robolectric.buildActivity(BillBoardCountryActivity.class, new Intent(app, BillBoardCountryActivity.class)).setup().get();
        assertEquals(app.getString(R.string.select_setting_country_new), ((TextView) picker.findViewById(R.id.title_tv)).getText().toString());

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
        String code = CountryUtils.parseCountries(app).get(country.nameText.getText().toString());
        country.nameText.performClick();
        assertNotNull(code);
        assertEquals(code, AppPreferences2.INSTANCE.getBillBoardCountryValue());

        for (int i = 0; i < 300 && !picker.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(picker.isFinishing());
    }
}

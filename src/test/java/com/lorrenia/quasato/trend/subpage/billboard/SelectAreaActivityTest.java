package com.lorrenia.quasato.trend.subpage.billboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.user.UserPreferences;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.time.Duration;

/** The billboard's area picker lists the provinces the feed's tab config gave, and a pick becomes the recorded location. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class SelectAreaActivityTest {

    @Test
    public void aProvinceOfTheTabConfigIsListedAndPickingItSetsTheLocation() throws Exception {
        Application app = StartApp.createApplication();
        // provinces the API stand-in keeps under the feed's tab-config path and gives back in its in_province_list
        for (String province : new String[]{"{\"code\":\"TX\",\"name\":\"Texas\"}", "{\"code\":\"OH\",\"name\":\"Ohio\"}"}) {
            StandInLists.post("/api/v17/android/smd/{language}/phone/{density}/moment/tab-config", province);
        }
        // a signed-in user who has picked the content language, as a sign-in stores it
        StandInLists.signIn("1001");
        AppPreferences2.INSTANCE.setContentLanguageCode("en");
        Activity main = StartApp.launch(app);
        ((TabLayout) main.findViewById(R.id.main_tabs)).getTabAt(0).view.performClick();
        for (int i = 0; i < 60 && !UserPreferences.instance.getInProvinceList().contains("Texas"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(UserPreferences.instance.getInProvinceList(), UserPreferences.instance.getInProvinceList().contains("Texas"));

        // as TrendBillboardFragment opens it from its area tab
        SelectAreaActivity area = Robolectric.buildActivity(SelectAreaActivity.class, new Intent(main, SelectAreaActivity.class)).setup().get();
        RecyclerView list = area.findViewById(R.id.rec_country_list);
        // the header O, Ohio, the header T, Texas: Texas is the list's last row
        assertEquals(4, list.getAdapter().getItemCount());
        list.scrollToPosition(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        TextView texas = find(list, "Texas");
        assertNotNull("the picker lists no Texas", texas);
        assertEquals(R.id.tv_country_name, texas.getId());

        texas.performClick();
        assertEquals("TX", UserPreferences.instance.getLocation());
        assertEquals(Activity.RESULT_OK, shadowOf(area).getResultCode());
        assertTrue(area.isFinishing());
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}

package com.lorrenia.quasato.trend.subpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.quasato.trend.bean.TrendSplitViewModel;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;
import com.quavarex.lego.LegoAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The family duets, opened by the /family_duet route with a family, list what the feed request returned for that family only. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class FamilySongListActivityTest {

    private static final String FEED = "/api/v17/android/smd/{language}/phone/{density}/family/moment/feed";

    @Test
    public void listsTheFeedOfTheFamilyItWasOpenedFor() throws Exception {
        Application app = StartApp.createApplication();
        StandInLists.signIn("1001");
        AppPreferences2.INSTANCE.setContentLanguageCode("en");
        Activity main = StartApp.launch(app);
        // a feed row of family 7 and one of family 8, as the API stand-in keeps them under the feed path
        StandInLists.post(FEED, "{\"container_type\":\"follow_split_line\",\"family_id\":\"7\",\"container_title\":\"Duets of seven\"}");
        StandInLists.post(FEED, "{\"container_type\":\"follow_split_line\",\"family_id\":\"8\",\"container_title\":\"Duets of eight\"}");
        while (shadowOf(app).getNextStartedActivity() != null) {
        }

        assertTrue(DeepLinkHandler.INSTANCE.openUrl(main, "sm://family_duet?family_id=7", null));
        Intent route = shadowOf(app).getNextStartedActivity();
        assertEquals(FamilySongListActivity.class.getName(), route.getComponent().getClassName());
        Activity duets = Robolectric.buildActivity(FamilySongListActivity.class, route).setup().get();
        List<String> shown = titles(duets.getWindow().getDecorView());
        for (int i = 0; i < 300 && shown.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            shown = titles(duets.getWindow().getDecorView());
        }
        assertEquals(List.of("Duets of seven"), shown);
    }

    @Test
    public void aRecreatedScreenShowsTheListOnce() throws Exception {
        StartApp.createApplication();
        StandInLists.signIn("1001");
        ActivityController<FamilySongListActivity> duets = Robolectric.buildActivity(FamilySongListActivity.class,
                new Intent().putExtra("family_id", "7")).setup();
        duets.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        long lists = ((FragmentActivity) duets.get()).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FamilyMainFragment).count();
        assertEquals(1, lists);
    }

    /** The titles of the feed rows the shown list holds. */
    private static List<String> titles(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof LegoAdapter) {
            for (Object row : ((LegoAdapter) ((RecyclerView) view).getAdapter()).getData()) {
                if (row instanceof TrendSplitViewModel) {
                    out.add(((TrendSplitViewModel) row).title);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(titles(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}

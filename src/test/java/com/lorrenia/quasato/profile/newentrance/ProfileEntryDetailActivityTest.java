package com.lorrenia.quasato.profile.newentrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorrenia.framework.network.interceptor.PlaceholderInterceptor;
import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.bean.CellType;
import com.lorrenia.quasato.general.bean.TabBean;
import com.lorrenia.quasato.general.bean.TabType;
import com.lorrenia.quasato.general.view.recyclerview.multitype.MultiTypeAdapter;
import com.lorrenia.quasato.general.view.recyclerview.multitype.WrappedItemList;
import com.lorrenia.quasato.profile.ProfileDetailFragment;
import com.lorrenia.quasato.profile.newentrance.activity.ProfileEntryDetailActivity;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A profile entry with two tabs opens its detail titled by the entry, a page a tab; its back button closes it. A tab
 * pages on by the next page's URL that each answer names.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class ProfileEntryDetailActivityTest {

    @Test
    public void anEntrysTabsArePagedUnderItsTitle() {
        android.app.Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) { }
        ArrayList<TabBean> tabs = new ArrayList<>();
        for (String name : new String[] {"Songs", "Duets"}) {
            TabBean tab = new TabBean();
            tab.setName(name);
            tabs.add(tab);
        }

        ProfileEntryDetailActivity.Companion.start(first, tabs, "Favorites", "Favorite"); // as ProfileEntryComponent does
        Intent started = shadowOf(app).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(ProfileEntryDetailActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(detail.isFinishing());
        assertEquals("Favorites", ((TextView) detail.findViewById(R.id.title_tv)).getText().toString());
        ViewPager pager = detail.findViewById(R.id.vpg_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Duets", pager.getAdapter().getPageTitle(1));
        detail.findViewById(R.id.back_iv).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aTabPagesOnByTheNextPageThatEachAnswerNames() throws Exception {
        android.app.Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        // the tab's pages, as the server answers them (the tab's URL is no route of the app's clients)
        String photos = "/api/v17/android/{flavor}/{language}/phone/{density}/users/5/photos";
        String picture = "{\"image\":{\"is_public\":true}}";
        put(photos, "{\"image_list\":[" + picture + "," + picture + "],\"callback\":\"" + photos + "/2\"}");
        put(photos + "/2", "{\"image_list\":[" + picture + "]}");
        TabBean tab = new TabBean();
        tab.setName("Photos");
        tab.setUrl(photos);
        tab.setKey(TabType.PHOTOS);
        tab.setCelltype(CellType.PHOTOS);

        ProfileEntryDetailActivity.Companion.start(first, new ArrayList<>(Collections.singletonList(tab)), "Photos", "photos");
        Activity detail = Robolectric.buildActivity(ProfileEntryDetailActivity.class, StandInLists.awaitStarted(app, ProfileEntryDetailActivity.class))
                .setup().get();
        RecyclerView list = detail.findViewById(R.id.rcc_list);
        ProfileDetailFragment page = (ProfileDetailFragment) ((FragmentActivity) detail).getSupportFragmentManager().getFragments().get(0);
        awaitCount(list, 2); // the shown tab loads
        page.onLoadMore(); // as the list asks at its end
        awaitCount(list, 3);
        // the last page names no next one
        page.onLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        awaitCount(list, 3);
    }

    /** The server's whole answer at the path, as the API stand-in serves a file put there. */
    private static void put(String path, String json) throws Exception {
        String filled = PlaceholderInterceptor.replacePlaceholders(path.replace("{", "%7B").replace("}", "%7D"));
        HttpURLConnection put = (HttpURLConnection) new URL(AppPreferences2.INSTANCE.getTestUrl() + filled).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.setRequestProperty("Content-Type", "application/octet-stream");
        try (OutputStream out = put.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, put.getResponseCode());
    }

    /** Runs the app a while, then the list holds that many items (its footer aside). */
    private static void awaitCount(RecyclerView list, int count) throws InterruptedException {
        List<?> items = ((WrappedItemList) ((MultiTypeAdapter) list.getAdapter()).getItems()).getItems();
        for (int i = 0; i < 50 && items.size() != count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(count, items.size());
    }
}

package com.lorrenia.quasato.search.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.activity.SearchActivity;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.time.Duration;
import java.util.Collections;

/** A keyword searched in the search screen, its singers tab listing the one singer the API stand-in answered. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class SearchArtistsFragmentTest {

    @Test
    @Config(qualifiers = "h1000dp") // room for a second copy of the row
    public void eachSingerShowsOnceAfterLeavingAndReturningToTheSingersTab() throws Exception {
        // guards: each return to the tab re-ran the query and its first page was appended to the rows shown
        Fragment singers = returnToTab(openSingers(), "Search title singers", SearchArtistsFragment.class, false);
        assertEquals(1, Collections.frequency(StartApp.texts(singers.requireView()), "Search singer user"));
    }

    @Test
    public void theSingersTabAnswersAgainAfterAnotherScreenCoveredTheSearch() throws Exception {
        // guards: the presenter was destroyed at the stop, so the tab's query shown again never answered
        Fragment singers = returnToTab(openSingers(), "Search title singers", SearchArtistsFragment.class, true);
        assertEquals(View.GONE, progressBar(singers).getVisibility());
    }

    private static ActivityController<SearchActivity> openSingers() throws Exception {
        StartApp.createApplication();
        StandInLists.post("/api/v17/android/smd/{language}/phone/{density}/search/artists",
                "{\"artists\":[{\"id\":\"a5\",\"name\":\"Harbor Lights\"}]}");
        return openTab("harbor", "Search title singers", "Search singer user");
    }

    /** The search screen with the keyword searched, on the tab, once it shows the text. */
    static ActivityController<SearchActivity> openTab(String keyword, String tab, String shown) throws Exception {
        StandInLists.post("/api/v17/android/smd/{language}/phone/{density}/search/union", "{\"keyword\":\"" + keyword + "\"}");
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("from", 2)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        EditText box = controller.get().findViewById(R.id.search_view);
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StandInLists.awaitText(controller.get(), tab);
        StandInLists.click(controller.get(), tab);
        StandInLists.awaitText(controller.get(), shown);
        return controller;
    }

    /**
     * Goes to the songs tab and back to the tab (after the screen was covered and shown again, if so), and runs the
     * app until the page's query ends; the page.
     */
    static Fragment returnToTab(ActivityController<SearchActivity> controller, String tab, Class<?> page, boolean covered) throws Exception {
        if (covered) {
            // (as on Android 9 and later, the state is saved after the stop: the results stay)
            controller.pause().stop().saveInstanceState(new Bundle()).restart().start().resume();
        }
        SearchActivity search = controller.get();
        StandInLists.click(search, "Search title songs");
        StandInLists.click(search, tab);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the pager's scroll to the page, which starts its query
        Fragment results = search.getSupportFragmentManager().findFragmentByTag("SearchResultFragment");
        Fragment shown = results.getChildFragmentManager().getFragments().stream().filter(page::isInstance).findFirst().get();
        for (int i = 0; i < 300 && progressBar(shown).getVisibility() != View.GONE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return shown;
    }

    /** The page's own progress bar (a header row of the singers list has one of the same id). */
    static View progressBar(Fragment page) {
        return page instanceof SearchArtistsFragment ? ((SearchArtistsFragment) page).progressBar : ((SearchPeopleFragment) page).progressBar;
    }
}

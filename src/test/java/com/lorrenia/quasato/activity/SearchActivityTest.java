package com.lorrenia.quasato.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;

import com.lorrenia.quasato.search.fragment.SearchHotAndHistoryFragment;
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

/**
 * Search, opened as startFromSource opens it from the library: the hot words and history page
 * shows, and the search key on an empty box, with no hot word to fall back to, searches nothing;
 * a typed keyword opens the results page, whose people tab lists the accounts whose name holds it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class, qualifiers = "h1600dp") // the list's rows below its taps in view
public class SearchActivityTest {

    @Test
    public void showsHotWordsAndHistoryAndAnEmptyBoxSearchesNothing() {
        StartApp.createApplication();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("from", 2)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(search.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof SearchHotAndHistoryFragment && f.isAdded()));

        search.searchView.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(search.getSupportFragmentManager().findFragmentByTag("SearchResultFragment"));
    }

    @Test
    public void theRoomsSongSearchOpensOnItsEmptySongList() {
        StartApp.createApplication();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("from", 19)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StartApp.texts(search.getWindow().getDecorView()).contains("Chat songlist tips data"));
    }

    @Test
    public void aTypedKeywordOpensTheResultsWithTheMatchingPeople() throws Exception {
        StartApp.createApplication();
        StandInLists.post("sm/register", "{\"email\":\"anabel@example.com\",\"password\":\"secret1\"}");
        StandInLists.post("users/profile/edit", "{\"stage_name\":\"Anabel Song\"}");
        StandInLists.post("sm/register", "{\"email\":\"bob@example.com\",\"password\":\"secret2\"}");
        StandInLists.post("users/profile/edit", "{\"stage_name\":\"Bob Tune\"}");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("from", 2)).setup().get();

        search.searchView.setText("ana");
        search.searchView.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StandInLists.awaitText(search, "Search title people");
        StandInLists.click(search, "Search title people");
        StandInLists.awaitText(search, "Anabel Song");
        assertFalse(StartApp.texts(search.getWindow().getDecorView()).contains("Bob Tune"));
    }

    @Test
    public void theSongResultsCoveredAndShownAgainAnswerTheKeywordAnew() throws Exception {
        StartApp.createApplication();
        String songs = "/api/v17/android/smd/{language}/phone/{density}/search/songs";
        StandInLists.post(songs, "{\"id\":\"301\",\"title\":\"Anabel Blues\",\"artist\":\"Ines\"}");
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("from", 2)).setup();
        SearchActivity search = controller.get();
        search.searchView.setText("ana");
        search.searchView.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StandInLists.awaitText(search, "Search title songs");
        StandInLists.click(search, "Search title songs");
        StandInLists.awaitText(search, "Anabel Blues");

        // another screen covers the search and goes; the page asks the server again as it shows
        StandInLists.post(songs, "{\"id\":\"302\",\"title\":\"Banana Waltz\",\"artist\":\"Ines\"}");
        // (as on Android 9 and later, the state is saved after the stop: the results stay)
        controller.pause().stop().saveInstanceState(new Bundle()).restart().start().resume();
        StandInLists.awaitText(search, "Banana Waltz");
    }
}

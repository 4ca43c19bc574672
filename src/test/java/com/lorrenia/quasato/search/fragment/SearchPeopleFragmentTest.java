package com.lorrenia.quasato.search.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.lorrenia.quasato.activity.SearchActivity;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.Collections;

/** A keyword searched in the search screen, its people tab listing the one account whose stage name holds it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class SearchPeopleFragmentTest {

    @Test
    @Config(qualifiers = "h1000dp") // room for a second copy of the row
    public void eachPersonShowsOnceAfterLeavingAndReturningToThePeopleTab() throws Exception {
        // guards: each return to the tab re-ran the query and its first page was appended to the rows shown
        Fragment people = SearchArtistsFragmentTest.returnToTab(openPeople(), "Search title people", SearchPeopleFragment.class, false);
        assertEquals(1, Collections.frequency(StartApp.texts(people.requireView()), "Anabel Song"));
    }

    @Test
    public void thePeopleTabAnswersAgainAfterAnotherScreenCoveredTheSearch() throws Exception {
        // guards: the presenter was destroyed at the stop, so the tab's query shown again never answered
        Fragment people = SearchArtistsFragmentTest.returnToTab(openPeople(), "Search title people", SearchPeopleFragment.class, true);
        assertEquals(View.GONE, SearchArtistsFragmentTest.progressBar(people).getVisibility());
    }

    private static boolean registered;

    /** The people tab, the account shown (registered once: the API stand-in keeps it for the run). */
    private static ActivityController<SearchActivity> openPeople() throws Exception {
        StartApp.createApplication();
        if (!registered) {
            StandInLists.post("sm/register", "{\"email\":\"anabel@example.com\",\"password\":\"secret1\"}");
            StandInLists.post("users/profile/edit", "{\"stage_name\":\"Anabel Song\"}");
            registered = true;
        }
        return SearchArtistsFragmentTest.openTab("ana", "Search title people", "Anabel Song");
    }
}

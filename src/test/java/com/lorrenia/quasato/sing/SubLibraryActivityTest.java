package com.lorrenia.quasato.sing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.framework.utils.SmLinks;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.activity.SearchActivity;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The my-songs link opens the song library's my-songs page with its songs list; its search button opens search. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class SubLibraryActivityTest {

    @Test
    public void mySongsLinkOpensTheMySongsPage() {
        Application app = StartApp.createApplication();
        StandInLists.signIn("1001"); // a signed-in user: the link's route asks for one
        AppPreferences2.INSTANCE.setContentLanguageCode("en");
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }

        assertTrue(DeepLinkHandler.INSTANCE.openUrl(first, SmLinks.Builder.mySongs(), null));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SubLibraryActivity.class.getName(), opened.getComponent().getClassName());
        FragmentActivity page = Robolectric.buildActivity(SubLibraryActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        String title = app.getString(R.string.my_songs2);
        assertEquals(title, ((TextView) page.findViewById(R.id.atv_title_activity_sing_tab)).getText().toString());
        assertEquals(title, ((TextView) page.findViewById(R.id.tv_sub_title)).getText().toString());
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.sub_library_fragment) instanceof SingSubpageFragment);

        page.findViewById(R.id.imb_search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}

package com.lorrenia.quasato.lofter.post.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.material.tabs.TabLayout;
import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.framework.utils.SmLinks;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.event.TweetItemWrapper;
import com.lorrenia.quasato.general.view.hashtag.TrendTextView;
import com.lorrenia.quasato.profile.ProfileActivity;
import com.lorrenia.quasato.user.UserHelper;
import com.lorrenia.quasato.user.login.EmailRegisterPresenter;
import com.lorrenia.quasato.util.ActivityJumpUtil;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import io.reactivex.Observable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The text post, opened by the post entrance's text link: an empty post can't be sent, typed text makes it sendable,
 * and the post sent shows on its author's profile and in the Following list of an account that follows the author.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class PicassoActivityTest {

    @Test
    public void aSentPostShowsOnTheAuthorsProfileAndInAFollowersFollowingList() throws Exception {
        Application app = StartApp.createApplication();
        // a user who has picked the content language and signed up by email
        AppPreferences2.INSTANCE.setContentLanguageCode("en");
        Activity main = StartApp.launch(app);
        String author = await(new EmailRegisterPresenter().register("ann@example.org", "emailed-token", "pw")).user.userID;

        // the link PostEntranceActivity's text choice opens, from the home screen
        assertTrue(DeepLinkHandler.INSTANCE.openUrl(main, SmLinks.Builder.imageCreation(""), null));
        Activity post = StartApp.follow(app, main);
        assertTrue(post.getClass().getName(), post instanceof PicassoActivity);
        View send = post.findViewById(R.id.btn_next);
        assertFalse("an empty post can be sent", send.isEnabled());
        views(post.getWindow().getDecorView(), EditText.class).get(0).setText("Singing in the rain today");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("typed text leaves the post unsendable", send.isEnabled());
        send.performClick();
        Activity after = StartApp.follow(app, post);

        ActivityJumpUtil.openProfile(after, author, null);
        Activity profile = StartApp.follow(app, after);
        assertTrue(profile.getClass().getName(), profile instanceof ProfileActivity);
        awaitDrawn(profile, "Singing in the rain today");

        // another account, signed up and following the author, finds the post in its Following list; on its own
        // device, which holds no item of the author's publish (the sent post this process keeps for the feed's top)
        await(new EmailRegisterPresenter().register("ben@example.org", "emailed-token", "pw"));
        await(UserHelper.Companion.followUser2("profile", author));
        CacheManager.getInstance().remove(TweetItemWrapper.class);
        Activity home = StartApp.launch(app);
        ((TabLayout) home.findViewById(R.id.main_tabs)).getTabAt(0).view.performClick();
        // the Moments tab's default page is Popular; with no tabs from the server its pager shows a page once one is
        // chosen, so the user picks Popular, then Following
        StandInLists.awaitText(home, "Popular");
        StandInLists.click(home, "Popular");
        StandInLists.click(home, "Following");
        awaitDrawn(home, "Singing in the rain today");
    }

    private static <T> T await(Observable<T> request) throws InterruptedException {
        List<Object> results = new ArrayList<>();
        request.subscribe(results::add, results::add);
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(String.valueOf(results), results.isEmpty() || results.get(0) instanceof Throwable);
        @SuppressWarnings("unchecked") T result = (T) results.get(0);
        return result;
    }

    /** Runs the app until a shown TrendTextView of the screen draws the text, as a feed row draws a post's text through its own layout. */
    private static void awaitDrawn(Activity screen, String text) throws Exception {
        Field layout = TrendTextView.class.getDeclaredField("layout");
        layout.setAccessible(true);
        List<String> drawn = new ArrayList<>();
        for (int i = 0; i < 300 && !drawn.contains(text); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            drawn.clear();
            for (TrendTextView view : views(screen.getWindow().getDecorView(), TrendTextView.class)) {
                if (view.isShown() && layout.get(view) != null) drawn.add(((Layout) layout.get(view)).getText().toString());
            }
        }
        assertTrue(String.valueOf(drawn), drawn.contains(text));
    }

    private static <T extends View> List<T> views(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) found.add(type.cast(view));
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(views(((ViewGroup) view).getChildAt(i), type));
        }
        return found;
    }
}

package com.lorrenia.quasato.lofter.post.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.text.Layout;
import android.view.View;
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


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;


/**
 * The text post, opened by the post entrance's text link: an empty post can't be sent, typed text makes it sendable,
 * and the post sent shows on its author's profile and in the Following list of an account that follows the author
 * (drawn from its row's text layout, the row's text view holding no text of its own).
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
        String author = StandInLists.await(new EmailRegisterPresenter().register("ann@example.org", "emailed-token", "pw")).user.userID;

        // the link PostEntranceActivity's text choice opens, from the home screen
        assertTrue(DeepLinkHandler.INSTANCE.openUrl(main, SmLinks.Builder.imageCreation(""), null));
        Activity post = StartApp.follow(app, main);
        assertTrue(post.getClass().getName(), post instanceof PicassoActivity);
        View send = post.findViewById(R.id.btn_next);
        assertFalse("an empty post can be sent", send.isEnabled());
        StandInLists.views(post.getWindow().getDecorView(), EditText.class).get(0).setText("Singing in the rain today");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("typed text leaves the post unsendable", send.isEnabled());
        send.performClick();
        Activity after = StartApp.follow(app, post);

        ActivityJumpUtil.openProfile(after, author, null);
        Activity profile = StartApp.follow(app, after);
        assertTrue(profile.getClass().getName(), profile instanceof ProfileActivity);
        StandInLists.awaitDrawn(profile, "Singing in the rain today");
        StandInLists.awaitText(profile, new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()));

        // another account, signed up and following the author, finds the post in its Following list; on its own
        // device, which holds no item of the author's publish (the sent post this process keeps for the feed's top)
        StandInLists.await(new EmailRegisterPresenter().register("ben@example.org", "emailed-token", "pw"));
        StandInLists.await(UserHelper.Companion.followUser2("profile", author));
        CacheManager.getInstance().remove(TweetItemWrapper.class);
        Activity home = StartApp.launch(app);
        ((TabLayout) home.findViewById(R.id.main_tabs)).getTabAt(0).view.performClick();
        // the Moments tab opens on its default page, Popular; the user picks Following
        StandInLists.awaitText(home, "Following");
        StandInLists.click(home, "Following");
        StandInLists.awaitDrawn(home, "Singing in the rain today");
        // the row's text view draws the post's layout over a text of its own, which stays empty
        TrendTextView desc = StandInLists.views(home.getWindow().getDecorView(), TrendTextView.class).stream()
                .filter(view -> view.getId() == R.id.tv_desc && view.isShown()).findFirst().get();
        assertEquals("Singing in the rain today", ((Layout) ReflectionHelpers.getField(desc, "layout")).getText().toString());
        assertEquals("", desc.getText().toString());
    }
}

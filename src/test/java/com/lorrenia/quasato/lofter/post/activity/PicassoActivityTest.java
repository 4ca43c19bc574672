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
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.framework.utils.SmLinks;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.event.TweetItemWrapper;
import com.quavarex.lego.LegoAdapter;
import com.lorrenia.quasato.lofter.post.component.StickerAdapter;
import com.lorrenia.quasato.general.view.hashtag.TrendTextView;
import com.lorrenia.quasato.profile.ProfileActivity;
import com.lorrenia.quasato.user.UserHelper;
import com.lorrenia.quasato.user.UserPreferences;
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
import java.util.ArrayList;
import java.util.List;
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

    @Test
    public void aPostOnAnEleventhTemplateKeepsTheTenNewestAsRecentlyUsed() throws Exception {
        Application app = StartApp.createApplication();
        AppPreferences2.INSTANCE.setContentLanguageCode("en");
        Activity main = StartApp.launch(app);
        StandInLists.await(new EmailRegisterPresenter().register("cy@example.org", "emailed-token", "pw"));
        CacheManager.getInstance().remove(TweetItemWrapper.class);
        // the server's eleven colour templates; the user has posted on c1 ... c10, c10 last
        StringBuilder cards = new StringBuilder();
        for (int i = 1; i <= 11; i++) {
            cards.append(i > 1 ? "," : "").append("{\"image_id\":\"c").append(i).append("\",\"url\":\"#3A7BD").append(i % 10).append("\"}");
        }
        StandInLists.post("image/templates/publish", "{\"images\":[{\"type\":\"Cards\",\"images\":[" + cards + "]}]}");
        UserPreferences.INSTANCE.setTempImageIds("[\"c10\",\"c9\",\"c8\",\"c7\",\"c6\",\"c5\",\"c4\",\"c3\",\"c2\",\"c1\"]");

        // a post on c11, the strip's last card
        assertTrue(DeepLinkHandler.INSTANCE.openUrl(main, SmLinks.Builder.imageCreation(""), null));
        Activity post = StartApp.follow(app, main);
        RecyclerView strip = strip(post);
        int last = strip.getAdapter().getItemCount() - 1;
        strip.scrollToPosition(last);
        shadowOf(Looper.getMainLooper()).idle();
        strip.findViewHolderForAdapterPosition(last).itemView.performClick();
        StandInLists.views(post.getWindow().getDecorView(), EditText.class).get(0).setText("A card for you");
        shadowOf(Looper.getMainLooper()).idle();
        post.findViewById(R.id.btn_next).performClick();
        Activity after = StartApp.follow(app, post);
        StandInLists.await(CacheManager.getInstance().get(TweetItemWrapper.class));

        // the next post's strip: Recently used holds c11, then c10 ... c2
        assertTrue(DeepLinkHandler.INSTANCE.openUrl(after, SmLinks.Builder.imageCreation(""), null));
        Activity next = StartApp.follow(app, after);
        List<Object> shown = ((LegoAdapter) strip(next).getAdapter()).getData();
        List<String> recent = new ArrayList<>();
        for (int i = 2; i < shown.size() && shown.get(i) instanceof StickerAdapter.StickerModel2; i++) {
            recent.add(((StickerAdapter.StickerModel2) shown.get(i)).index);
        }
        assertEquals(List.of("c11", "c10", "c9", "c8", "c7", "c6", "c5", "c4", "c3", "c2"), recent);
    }

    /** The post screen's strip of stickers and templates. */
    private static RecyclerView strip(Activity post) {
        return (RecyclerView) ((ViewGroup) post.findViewById(R.id.creation_choose_view)).getChildAt(0);
    }
}

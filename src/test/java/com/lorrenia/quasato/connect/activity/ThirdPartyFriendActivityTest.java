package com.lorrenia.quasato.connect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.user.connect.ConnectUtil;
import com.lorrenia.quasato.util.ActivityJumpUtil;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StandInServers;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.net.URLEncoder;

/**
 * A connected account's friends, opened as the connected-accounts page opens them (here the phone
 * contacts): the page is titled with the account and lists the users on the app that the server
 * finds for it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class ThirdPartyFriendActivityTest {

    @Test
    public void listsTheAccountsFriendsOnTheApp() throws Exception {
        Application app = StartApp.createApplication();
        Activity from = Robolectric.setupActivity(Activity.class);
        ConnectUtil.ConnectPlatform contacts = ConnectUtil.ConnectPlatform.TYPE_CONTACTS;
        // the friends on the app, as the server has them (the path ApiClient.loadInsideFriendList reads)
        StandInServers.start(app);
        StandInLists.post("/api/v17/android/smd/{language}/phone/{density}/friending/"
                + URLEncoder.encode(contacts.getAppName().toLowerCase(), "UTF-8").replace("+", "%20"),
                "{\"id\":\"3003\",\"stage_name\":\"Cam\",\"external_name\":\"Cameron in contacts\",\"is_follow\":false}");

        ActivityJumpUtil.openThirdPartyFriends(from, contacts);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ThirdPartyFriendActivity.class.getName(), opened.getComponent().getClassName());
        ThirdPartyFriendActivity screen = Robolectric.buildActivity(ThirdPartyFriendActivity.class, opened).setup().visible().get();
        RecyclerView list = screen.findViewById(R.id.third_party_friend_list);
        for (int i = 0; i < 300 && !StartApp.texts(list).contains("Cam"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals(contacts.getAppName(), ((TextView) screen.findViewById(R.id.title_tv)).getText().toString());
        assertTrue(StartApp.texts(list).contains("Cam"));
        assertTrue(StartApp.texts(list).contains("Cameron in contacts"));
    }
}

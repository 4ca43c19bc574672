package com.lorrenia.quasato.connect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.user.connect.ConnectUtil;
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


import okhttp3.HttpUrl;

/**
 * sm://thirdparty lists the accounts the server has connected, with the external name of a
 * connected one, and a tap on a connected account opens its friends.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class ThirdPartyActivityTest {

    @Test
    public void listsTheConnectedAccountsAndOpensTheFriendsOfOne() throws Exception {
        Application app = StartApp.createApplication();
        Activity from = Robolectric.setupActivity(Activity.class); // the screen the link is followed from
        ConnectUtil.ConnectPlatform facebook = ConnectUtil.ConnectPlatform.TYPE_FACEBOOK;
        // the accounts, as the server has them (the path ApiClient.loadThirdPartyData reads)
        HttpUrl connect = HttpUrl.parse(StandInServers.start(app).api.url()).newBuilder()
                .addPathSegments("api/v17/android/smd").addPathSegment(CommonUtils.getLanguage())
                .addPathSegment("phone").addPathSegment(CommonUtils.getTimeZone()).addPathSegment("connect").build();
        StandInLists.post(connect.encodedPath(),
                ("{\"app_name\":\"" + facebook.getAppName() + "\",\"status\":1,\"external_name\":\"Ann on Facebook\"}"));

        assertTrue(DeepLinkHandler.INSTANCE.openUrl(from, "sm://thirdparty", null));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ThirdPartyActivity.class.getName(), opened.getComponent().getClassName());
        ThirdPartyActivity screen = Robolectric.buildActivity(ThirdPartyActivity.class, opened).setup().visible().get();
        RecyclerView list = screen.findViewById(R.id.connect_account_list);
        for (int i = 0; i < 300 && list.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        assertEquals(1, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertTrue(StartApp.texts(row.itemView).contains(facebook.getAppName()));
        assertTrue(StartApp.texts(row.itemView).contains("Ann on Facebook"));

        row.itemView.findViewById(R.id.item_layout_connect).performClick();
        Intent friends = shadowOf(app).getNextStartedActivity();
        assertEquals(ThirdPartyFriendActivity.class.getName(), friends.getComponent().getClassName());
        assertEquals(facebook, friends.getParcelableExtra("type"));
    }
}

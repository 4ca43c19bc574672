package com.lorrenia.quasato.connect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.common.view.dialog.LoadingDialog;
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
import org.robolectric.shadows.ShadowDialog;


import okhttp3.HttpUrl;

/**
 * Connecting an account from sm://thirdparty: a tap on an unconnected account shows the loading
 * and starts its sign-in, which this host does not grant, and the page stops loading.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class ThirdPartyConnectTest {

    /** Stores the accounts as the server has them (the path ApiClient.loadThirdPartyData reads) and opens sm://thirdparty. */
    private static ThirdPartyActivity open(Application app, String account) throws Exception {
        Activity from = Robolectric.setupActivity(Activity.class); // the screen the link is followed from
        HttpUrl connect = HttpUrl.parse(StandInServers.start(app).api.url()).newBuilder()
                .addPathSegments("api/v17/android/smd").addPathSegment(CommonUtils.getLanguage())
                .addPathSegment("phone").addPathSegment(CommonUtils.getTimeZone()).addPathSegment("connect").build();
        StandInLists.post(connect.encodedPath(), account);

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
        return screen;
    }

    @Test
    public void connectingAnAccountThatTheSignInDoesNotGrantStopsLoading() throws Exception {
        Application app = StartApp.createApplication();
        ConnectUtil.ConnectPlatform facebook = ConnectUtil.ConnectPlatform.TYPE_FACEBOOK;
        ThirdPartyActivity screen = open(app, "{\"app_name\":\"" + facebook.getAppName() + "\",\"status\":0}");
        RecyclerView list = screen.findViewById(R.id.connect_account_list);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the loading was shown for the sign-in, which this host does not grant (the Facebook login
        // can't start here), and it is gone again
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog);
        assertFalse(loading.isShowing());
        assertFalse(screen.isFinishing());
    }
}

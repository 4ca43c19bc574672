package com.lorrenia.quasato.discover2;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.lorrenia.framework.App;
import com.lorrenia.quasato.bean.RequestBean.NotificationSetRequest;
import com.lorrenia.quasato.user.UserPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The notification switches the server accepted are kept under the names NotificationSetFragment
 * reads them from when it opens (before the server's answer comes).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationSetPresenterTest {

    @Test
    public void anAcceptedSaveIsWhatTheNotificationScreenShowsNext() {
        App.INSTANCE = RuntimeEnvironment.getApplication();
        NotificationSetRequest request = new NotificationSetRequest(true, false, true, false, true);

        new NotificationSetPresenter.PushSaveCallback(request).onSuccess(null);

        UserPreferences prefs = UserPreferences.INSTANCE;
        assertEquals(Arrays.asList(true, false, true, false, true), Arrays.asList(prefs.isOpenNewCoverNotify(),
                prefs.isOpenOnlineNotify(), prefs.isOpenIntiveNotify(), prefs.isOpenPopularNotify(), prefs.isOpenNightNotAt()));
    }
}

package com.lorrenia.quasato.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lorrenia.framework.App;
import com.lorrenia.quasato.user.guide.ProfileGuideInteractor;
import com.lorrenia.quasato.user.login.EmailRegisterPresenter;
import com.lorrenia.quasato.user.model.EditProfileModel;
import com.lorrenia.quasato.user.model.FollowListModel;
import com.lorrenia.quasato.user.network.ApiHolder;
import com.lorrenia.standin.StandInServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import io.reactivex.Observable;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * What the app sends to the API's stand-in is given back where the app reads it: the stage name
 * the user edits comes back in the user's profile, a user followed comes back in the followees.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProfileAndFollowStandInTest {

    private StandInServers servers;

    @Before
    public void setUp() throws Exception {
        App.INSTANCE = RuntimeEnvironment.getApplication();
        servers = StandInServers.start(App.INSTANCE);
    }

    @SuppressWarnings("unchecked")
    private static <T> T await(Observable<T> request) throws InterruptedException {
        BlockingQueue<Object> results = new ArrayBlockingQueue<>(2);
        request.subscribe(results::add, results::add);
        for (int i = 0; i < 300 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Object result = results.poll();
        if (result instanceof Throwable) {
            throw new AssertionError((Throwable) result);
        }
        return (T) result;
    }

    @Test
    public void anEditedProfileAndAFollowAreGivenBack() throws Exception {
        String bob = await(new EmailRegisterPresenter().register("bob@example.org", "emailed-token", "bass-line")).user.userID;
        String cat = await(new EmailRegisterPresenter().register("cat@example.org", "emailed-token", "first-song")).user.userID;

        EditProfileModel edit = new EditProfileModel();
        edit.stageName = "Cat Sings";
        await(new ProfileGuideInteractor().editProfile2(edit));
        await(UserHelper.Companion.followUser2("profile", bob));

        assertEquals("Cat Sings", await(UserHelper.Companion.getUserInfo3(cat)).stageName);
        FollowListModel followees = await(ApiHolder.INSTANCE.getAPI().getFollowees(cat));
        assertEquals(1, followees.getUserList().size());
        assertEquals(bob, followees.getUserList().get(0).getUserID());
    }
}

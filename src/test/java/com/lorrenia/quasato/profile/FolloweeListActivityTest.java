package com.lorrenia.quasato.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.user.UserHelper;
import com.lorrenia.quasato.user.guide.ProfileGuideInteractor;
import com.lorrenia.quasato.user.login.EmailRegisterPresenter;
import com.lorrenia.quasato.user.model.EditProfileModel;
import com.lorrenia.standin.StartApp;

import io.reactivex.Observable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.function.BooleanSupplier;

/** A user's followees link opens the followee list, which shows the users the API gives for them. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class FolloweeListActivityTest {

    @Test
    public void theFolloweesLinkListsWhomTheUserFollows() throws InterruptedException {
        android.app.Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) { }
        String bob = await(new EmailRegisterPresenter().register("bob@example.org", "emailed-token", "bass-line")).user.userID;
        EditProfileModel named = new EditProfileModel();
        named.stageName = "Bob Bass";
        await(new ProfileGuideInteractor().editProfile2(named));
        String cat = await(new EmailRegisterPresenter().register("cat@example.org", "emailed-token", "first-song")).user.userID;
        await(UserHelper.Companion.followUser2("profile", bob));

        DeepLinkHandler.INSTANCE.openUrl(first, "sm://followees/" + cat, null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(FolloweeListActivity.class.getName(), started.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(FolloweeListActivity.class, started).setup().visible().get();

        RecyclerView rows = list.findViewById(R.id.rv_followee);
        settle(() -> rows.getVisibility() == View.VISIBLE && StartApp.texts(rows).contains("Bob Bass"));
    }

    @SuppressWarnings("unchecked")
    private static <T> T await(Observable<T> request) throws InterruptedException {
        BlockingQueue<Object> results = new ArrayBlockingQueue<>(2);
        request.subscribe(results::add, results::add);
        settle(() -> !results.isEmpty());
        Object result = results.poll();
        if (result instanceof Throwable) throw new AssertionError((Throwable) result);
        return (T) result;
    }

    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}

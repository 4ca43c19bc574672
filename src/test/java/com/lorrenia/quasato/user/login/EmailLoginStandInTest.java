package com.lorrenia.quasato.user.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lorrenia.framework.App;
import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.quasato.user.model.LoginResultModel;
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
 * The email sign-in screens' presenters against the API's stand-in: an account registered by
 * email logs in with its password, and a wrong password is refused with the code the screen
 * handles (202003, shown on the password field).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EmailLoginStandInTest {

    private StandInServers servers;

    @Before
    public void setUp() throws Exception {
        App.INSTANCE = RuntimeEnvironment.getApplication();
        servers = StandInServers.start(App.INSTANCE);
    }

    private static String result(Observable<LoginResultModel> request) throws InterruptedException {
        BlockingQueue<String> results = new ArrayBlockingQueue<>(2);
        request.subscribe(new ApiObserver<LoginResultModel>() {
            @Override
            public void onSuccess(LoginResultModel model) {
                results.add("user " + model.user.userID);
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void showError(int code, String message) {
                results.add("error " + code);
            }

            @Override
            public void onNetError() {
                results.add("network error");
            }
        });
        for (int i = 0; i < 300 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return results.poll();
    }

    @Test
    public void anEmailAccountLogsInWithItsPasswordAndNotWithAnother() throws Exception {
        String registered = result(new EmailRegisterPresenter().register("ann@example.org", "emailed-token", "first-song"));
        assertEquals(true, registered.startsWith("user "));

        assertEquals(registered, result(new EmailLoginPresenter().verifyEmail("ann@example.org", "first-song")));
        assertEquals("error 202003", result(new EmailLoginPresenter().verifyEmail("ann@example.org", "second-song")));
    }
}

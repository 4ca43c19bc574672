package com.lorrenia.framework.network.kit;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.lorrenia.framework.App;
import com.lorrenia.framework.network.model.ApiException;
import com.lorrenia.framework.network.model.BaseResponseBean;
import com.lorrenia.quasato.user.UserRouteHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * How ApiObserver maps an answer or a failure onto onSuccess, showError, onNetError and the
 * registered checkers, with onFinish after each.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiObserverTest {

    static {
        // a checker that takes over code 1001 (e.g. a forced logout)
        ApiObserver.addHandler((code, message) -> code == 1001);
    }

    private final List<String> calls = new ArrayList<>();

    private ApiObserver<BaseResponseBean<String>> observer() {
        return new ApiObserver<BaseResponseBean<String>>() {
            @Override
            public void onSuccess(BaseResponseBean<String> bean) {
                calls.add("success " + bean.container_type);
            }

            @Override
            public void onFinish() {
                calls.add("finish");
            }

            @Override
            public void onNetError() {
                calls.add("net error");
            }

            @Override
            public void showError(int code, String message) {
                calls.add("error " + code + " " + message);
            }
        };
    }

    @Test
    public void answersAndFailuresReachTheirCallbacks() {
        BaseResponseBean<String> bean = new BaseResponseBean<>();
        bean.container_type = "song";
        Observable.just(bean).subscribe(observer());
        assertEquals("[success song, finish]", calls.toString());

        calls.clear();
        Observable.<BaseResponseBean<String>>error(new IOException("offline")).subscribe(observer());
        assertEquals("[net error, finish]", calls.toString());
    }

    @Test
    public void serverErrorsGoToCheckersFirstThenToShowError() {
        Observable.<BaseResponseBean<String>>error(new ApiException(1001, "logged out")).subscribe(observer());
        assertEquals("[finish]", calls.toString());

        calls.clear();
        Observable.<BaseResponseBean<String>>error(new ApiException(7, "too often")).subscribe(observer());
        assertEquals("[error 7 too often, finish]", calls.toString());

        calls.clear();
        Response<Object> response = Response.error(403, ResponseBody.create(MediaType.parse("application/json"),
                "{\"error\":{\"code\":42,\"message\":\"no rights\"}}"));
        Observable.<BaseResponseBean<String>>error(new HttpException(response)).subscribe(observer());
        assertEquals("[error 42 no rights, finish]", calls.toString());

        calls.clear();
        Response<Object> plain = Response.error(500, ResponseBody.create(MediaType.parse("text/plain"), "{}"));
        Observable.<BaseResponseBean<String>>error(new HttpException(plain)).subscribe(observer());
        assertEquals("[error -1  error, finish]", calls.toString());
    }

    @Test
    public void aServerErrorWithACodeAloneStillShowsAndFinishes() {
        // the checkers the user module registers at start
        App.INSTANCE = RuntimeEnvironment.getApplication();
        new UserRouteHandler().load();
        Response<Object> codeOnly = Response.error(400, ResponseBody.create(MediaType.parse("application/json"),
                "{\"error\":{\"code\":42}}"));
        Observable.<BaseResponseBean<String>>error(new HttpException(codeOnly)).subscribe(observer());
        assertEquals("[error 42 unknown error -9, finish]", calls.toString());
    }

    @Test
    public void observersThatNameTheErrorHookOnApiErrorGetServerErrorsThere() {
        // as ChatManager's token refresh and LiveRoomActivity's requests override it
        ApiObserver<String> observer = new ApiObserver<String>() {
            @Override
            public void onSuccess(String s) {
            }

            @Override
            public void onFinish() {
                calls.add("finish");
            }

            @Override
            public void onNetError() {
            }

            @Override
            public void onApiError(int code, String message) {
                calls.add("api error " + code + " " + message);
            }
        };
        Observable.<String>error(new ApiException(7, "too often")).subscribe(observer);
        assertEquals("[api error 7 too often, finish]", calls.toString());
    }
}

package com.lorrenia.live.network.callback;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.lorrenia.live.model.response.BaseResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/**
 * How an answer of the live server reaches the callback through LiveResponseCallback: dm_error 0
 * is success, any other code is an error with error_msg, and 10712 hands on the whole answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveResponseCallbackTest {

    private final List<String> calls = new ArrayList<>();

    private void deliver(int code, String message) {
        BaseResponse answer = new BaseResponse();
        answer.dm_error = code;
        answer.error_msg = message;
        Observable.just(answer).subscribe(new LiveResponseCallback<>(new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse result) {
                calls.add("success " + result.dm_error);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                calls.add("error " + errorCode + " " + errorMsg);
            }
        }));
    }

    @Test
    public void routesAnswersByTheirErrorCode() {
        deliver(0, null);
        deliver(3, "room closed");
        deliver(10712, "ignored");

        assertEquals("success 0", calls.get(0));
        assertEquals("error 3 room closed", calls.get(1));
        assertEquals("error 10712 {\"dm_error\":10712,\"error_msg\":\"ignored\"}", calls.get(2));
        assertEquals(3, calls.size());
    }
}

package com.lorrenia.framework.network.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import com.lorrenia.framework.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * RetryInterceptor's rules, inside a real OkHttp chain whose last interceptor plays the server:
 * when a request is tried again, how often, and what the answer says about it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RetryInterceptorTest {

    /** Scripted answers: a status code, or 0 for a connection failure. */
    private final Deque<Integer> script = new ArrayDeque<>();
    private int attempts;
    private int retries;

    @Before
    public void setUp() {
        App.INSTANCE = RuntimeEnvironment.getApplication();
    }

    private OkHttpClient client(RetryInterceptor retry) {
        retry.setRetryListener(() -> retries++);
        return new OkHttpClient.Builder().addInterceptor(retry).addInterceptor(chain -> {
            attempts++;
            int code = script.isEmpty() ? 200 : script.poll();
            if (code == 0) {
                throw new IOException("connection reset");
            }
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(code).message("m")
                    .body(ResponseBody.create(null, "")).build();
        }).build();
    }

    private static Request request(String url, boolean retry) {
        Request.Builder builder = new Request.Builder().url(url);
        if (retry) {
            builder.header("OpAutoRetry", "true").header("OpAutoRetry_maxRetries", "2").header("OpAutoRetry_backoffMult", "1");
        }
        return builder.build();
    }

    @Test
    public void failuresAreRetriedWhenTheRequestAsksAndTheAttemptsAreCounted() throws Exception {
        script.add(0);
        script.add(0);
        Response response = client(new RetryInterceptor()).newCall(request("https://cdn.example/a", true)).execute();
        assertEquals(200, response.code());
        assertEquals(3, attempts);
        assertEquals(2, retries);
        assertEquals("3", response.header("OpAutoRetry"));
    }

    @Test
    public void aFailureIsThrownWithoutRetryOrOnceTheRetriesAreUsedUp() {
        script.add(0);
        try {
            client(new RetryInterceptor()).newCall(request("https://cdn.example/a", false)).execute();
            fail();
        } catch (IOException expected) {
            assertEquals(1, attempts);
        }

        attempts = 0;
        for (int i = 0; i < 5; i++) {
            script.add(0);
        }
        try {
            client(new RetryInterceptor()).newCall(request("https://cdn.example/a", true)).execute();
            fail();
        } catch (IOException expected) {
            assertEquals(3, attempts);
        }
    }

    @Test
    public void serverErrorsOfTheApiAreNotRetriedButOthersAre() throws Exception {
        RetryInterceptor retryAll = new RetryInterceptor(2, true);
        retryAll.setBackoffMult(1);
        script.add(500);
        Response api = client(retryAll).newCall(request("https://api.service.example/v1/songs", false)).execute();
        assertEquals(500, api.code());
        assertEquals(1, attempts);

        attempts = 0;
        script.add(503);
        Response other = client(retryAll).newCall(request("https://cdn.example/a", false)).execute();
        assertEquals(200, other.code());
        assertEquals(2, attempts);
    }
}

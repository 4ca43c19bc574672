/*
 * Runs Twitter sign-in through the Twitter SDK's auth client for one shared presenter. connect
 * starts authorization from an activity, and the host activity must pass its onActivityResult
 * calls here so the client can finish. The callback then fills a new model with the token, secret
 * and account id for the inherited view, or reports failure.
 */
package com.lorrenia.quasato.connect.twitter;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.lorrenia.framework.utils.AppLog;
import com.lorrenia.quasato.connect.data.BaseConnectPresenter;
import com.lorrenia.quasato.user.connect.bean.TwitterConnectModel;

public class TwitterConnector extends BaseConnectPresenter<TwitterConnectModel> {

    private static TwitterConnector instance;

    private TwitterAuthClient authClient;

    /**
     * Private, so getInstance is the only way to obtain a connector.
     */
    private TwitterConnector() {
    }

    public static TwitterConnector getInstance() {
        if (instance == null) {
            synchronized (TwitterConnector.class) {
                if (instance == null) {
                    instance = new TwitterConnector();
                }
            }
        }
        return instance;
    }

    public void connect(Activity activity) {
        // A fresh client is made on each call, and onActivityResult routes results to whichever
        // client was created last.
        authClient = new TwitterAuthClient();
        authClient.authorize(activity, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                TwitterSession session = result.data;
                String token = ((TwitterAuthToken) session.getAuthToken()).token;
                model = new TwitterConnectModel();
                model.token = token;
                model.twitterId = session.d();
                model.secret = ((TwitterAuthToken) session.getAuthToken()).secret;

                // The model is stored even if no view is attached; only the notification is
                // skipped.
                if (view != null) {
                    view.onConnected(model);
                }
            }

            @Override
            public void failure(TwitterException exception) {
                if (view != null) {
                    AppLog.error(String.format("Contacts connect error: %s", exception.getMessage()));
                    view.onConnectFailed();
                }
            }
        });
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive before any connect, or that carry another request code, are ignored,
        // so other activity results pass by untouched.
        if (authClient == null) {
            return;
        }
        if (authClient.getRequestCode() != requestCode) {
            return;
        }
        authClient.onActivityResult(requestCode, resultCode, data);
    }
}

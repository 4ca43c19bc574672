/*
 * Runs the Instagram sign-in for the shared presenter. connect builds an authorization URL and
 * opens InstagramAuthDialog. The dialog's listener then turns the outcome into a new model for the
 * inherited view on success, or into a connect-failed call.
 */
package com.lorrenia.quasato.connect.instagram;

import android.content.Context;

import com.lorrenia.config.FlavorKeys;
import com.lorrenia.framework.utils.AppLog;
import com.lorrenia.quasato.connect.data.BaseConnectPresenter;
import com.lorrenia.quasato.user.connect.bean.InstagramConnectModel;

public class InstagramConnector extends BaseConnectPresenter<InstagramConnectModel> {

    private static InstagramConnector instance;

    /**
     * Lazily creates the shared instance, taking the lock only while it is still null.
     */
    public static InstagramConnector getInstance() {
        if (instance == null) {
            synchronized (InstagramConnector.class) {
                if (instance == null) {
                    instance = new InstagramConnector();
                }
            }
        }
        return instance;
    }

    /**
     * Connect to instagram
     */
    public void connect(Context context) {
        // Ends in '?', so the format below appends client_id, the FlavorKeys value, directly as
        // the first query parameter.
        String auth_url = "https://instagram.com/oauth/authorize/?";
        String redirect_url = "http://www.redirect.example";

        // format request url
        String url = String.format("%sclient_id=%s&redirect_uri=%s&response_type=code&scope=follower_list",
                auth_url, FlavorKeys.INSTANCE.getTrackingId(), redirect_url);
        InstagramAuthDialog.Listener listener = new InstagramAuthDialog.Listener() {
            @Override
            public void onSuccess(String authToken) {
                // The new model holds only the returned code as its token, and it is kept in the
                // inherited field even when no view is attached.
                model = new InstagramConnectModel();
                model.token = authToken;
                if (view != null) {
                    view.onConnected(model);
                }
            }

            @Override
            public void onCancel() {
                // A cancel or an error is logged and reported only when a view is attached.
                if (view != null) {
                    AppLog.info("User cancelled the connection with Instagram");
                    view.onConnectFailed();
                }
            }

            @Override
            public void onError(String error) {
                if (view != null) {
                    AppLog.error(String.format("Instagram connect error: %s", error));
                    view.onConnectFailed();
                }
            }
        };

        InstagramAuthDialog dialog = new InstagramAuthDialog(context, url, redirect_url, listener);
        dialog.show();
    }
}

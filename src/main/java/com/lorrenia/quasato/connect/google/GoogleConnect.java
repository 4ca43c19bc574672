/*
 * Runs Google sign-in through one shared instance. signIn builds or reuses a GoogleApiClient that
 * is auto-managed by the given activity, requesting an ID token, a server auth code and a set of
 * scopes, and then launches the sign-in intent with request code 10002. The activity must pass its
 * result to handleSignInResult, which fills a GoogleConnectModel and notifies the view. Failures
 * of the auto-managed connection arrive at onConnectionFailed. The client and its activity
 * reference are state shared across calls.
 */
package com.lorrenia.quasato.connect.google;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.lorrenia.framework.utils.AppLog;
import com.lorrenia.quasato.connect.data.BaseConnectPresenter;
import com.lorrenia.quasato.user.connect.bean.GoogleConnectModel;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * 谷歌第三方连接
 */

public class GoogleConnect extends BaseConnectPresenter<GoogleConnectModel> implements GoogleApiClient.OnConnectionFailedListener {
    private static GoogleConnect instance;

    private GoogleApiClient apiClient;//授权的操作类

    /**
     * A weak reference keeps the instance from holding the activity alive, and signIn also uses it
     * to tell whether a different activity is calling.
     */
    private WeakReference<AppCompatActivity> clientActivity;

    private GoogleConnect() {
    }

    public static GoogleConnect getInstance() {
        if (instance == null) {
            synchronized (GoogleConnect.class) {
                if (instance == null) {
                    instance = new GoogleConnect();
                }
            }
        }

        return instance;
    }

    public void signIn(AppCompatActivity activity) {

        // The client is built for the activity passed in and rebuilt when another activity is used.
        // enableAutoManage ties its connection to that activity's lifecycle and reports failures
        // to onConnectionFailed.
        if (apiClient != null && (clientActivity == null || clientActivity.get() != activity)) {
            AppCompatActivity previous = clientActivity == null ? null : clientActivity.get();
            // Auto-management is stopped only on a previous activity that still exists; a
            // destroyed one is skipped.
            if (previous != null && !previous.isDestroyed()) {
                apiClient.stopAutoManage(previous);
            }
            // Clearing the client makes the next block build a new one for the current activity.
            apiClient = null;
        }
        if (apiClient == null) {
            clientActivity = new WeakReference<>(activity);
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
                    .requestScopes(new Scope("https://www.googleapis.com/auth/contacts.readonly"),
                            new Scope("https://www.googleapis.com/auth/plus.login"),
                            new Scope("https://www.googleapis.com/auth/user.addresses.read"),
                            new Scope("https://www.googleapis.com/auth/user.birthday.read"),
                            new Scope("https://www.googleapis.com/auth/user.emails.read"),
                            new Scope("https://www.googleapis.com/auth/user.phonenumbers.read"),
                            new Scope("https://www.googleapis.com/auth/userinfo.email"),
                            new Scope("https://www.googleapis.com/auth/userinfo.profile"))
                    .requestServerAuthCode("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
                    .build();
            // enableAutoManage ties the client's connection to this activity's lifecycle and
            // routes its failures to this instance's onConnectionFailed.
            apiClient = new GoogleApiClient.Builder(activity)
                    .enableAutoManage(activity, this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();
        }

        // Signing out a connected client clears the remembered account, so the user can choose an
        // account again.
        if (apiClient.isConnected()) {
            Auth.GoogleSignInApi.signOut(apiClient);// 登陆完关闭授权
        }
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(apiClient);
        // This request code must match the check in handleSignInResult.
        activity.startActivityForResult(signInIntent, 10002);
    }

    public void handleSignInResult(int requestCode, Intent data) {
        // Results with another request code or null data are ignored, and the view hears nothing.
        if (requestCode == 10002 && data != null) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result != null && result.isSuccess()) {
                GoogleSignInAccount accountResult = result.getSignInAccount();
                // The model is replaced even when the account is null, so a failed result leaves
                // an empty model behind.
                model = new GoogleConnectModel();
                if (accountResult != null) {
                    // The ID token and server auth code are present only because signIn requested
                    // both in its options.
                    model.token = accountResult.getIdToken();
                    model.serviceAuthCode = accountResult.getServerAuthCode();
                    if (view != null) {
                        view.onConnected(model);
                    }
                } else {
                    if (view != null) {
                        AppLog.error(String.format("Google connect error: %s", "null token"));
                        view.onConnectFailed();
                    }
                }

            } else {
                if (view != null) {
                    AppLog.error(String.format("Google connect error: %s", "null result"));
                    view.onConnectFailed();
                }
            }
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (view != null) {
            // The error code and message are joined with no separator, so code 7 with a null
            // message logs "Google connect error: 7null".
            AppLog.error(String.format(Locale.getDefault(), "Google connect error: %d%s", connectionResult.getErrorCode(), connectionResult.getErrorMessage()));
            view.onConnectFailed();
        }
    }
}

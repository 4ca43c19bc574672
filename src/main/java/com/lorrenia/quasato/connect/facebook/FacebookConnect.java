/*
 * Runs Facebook login for the whole process through one shared instance and reports the outcome to
 * the attached view. The constructor creates a CallbackManager and registers the login callback
 * once. signIn and signInFromFragment clear any existing token and then start the login through
 * FacebookActivityCalls. The host activity must forward its onActivityResult here so the
 * CallbackManager can reach the registered callback, which fills the model and notifies the view.
 */
package com.lorrenia.quasato.connect.facebook;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.lorrenia.framework.utils.AppLog;
import com.lorrenia.quasato.connect.data.BaseConnectPresenter;
import com.lorrenia.quasato.user.LoginTips;
import com.lorrenia.quasato.user.connect.bean.FacebookConnectModel;

import java.util.Arrays;

public class FacebookConnect extends BaseConnectPresenter<FacebookConnectModel> {
    /**
     * The field is volatile so the double-checked locking in getInstance publishes a fully
     * constructed instance to other threads.
     */
    private static volatile FacebookConnect instance;

    private CallbackManager callbackManager;

    public static FacebookConnect getInstance() {
        if (instance == null) {
            synchronized (FacebookConnect.class) {
                if (instance == null) {
                    instance = new FacebookConnect();
                }
            }
        }

        return instance;
    }

    private FacebookConnect() {
        callbackManager = CallbackManager.Factory.create();
        // Registration happens only in the private constructor, which getInstance runs once, so
        // the LoginManager never gets a second callback from this class.
        registerCallback();
    }

    private void registerCallback() {
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Each success replaces the model with a fresh one holding the token string and
                // user ID.
                model = new FacebookConnectModel();
                AccessToken accessToken = loginResult.getAccessToken();
                model.token = accessToken.getToken();
                model.userId = accessToken.getUserId();

                // With no view attached, the result is only kept in model.
                if (view != null) {
                    view.onConnected(model);
                }
            }

            @Override
            public void onCancel() {
                // Cancel and error both end in onConnectFailed, and nothing is logged when no view
                // is attached.
                if (view != null) {
                    AppLog.info("User cancelled the connection with Facebook");
                    view.onConnectFailed();
                }

            }

            @Override
            public void onError(FacebookException error) {
                if (view != null) {
                    AppLog.error(String.format("Facebook connect error: %s", error.getMessage()));
                    view.onConnectFailed();
                }

            }
        });
    }

    public void signIn(Activity activity) {

        // Logging out an existing token first makes each call go through a fresh login.
        if (AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
        }
        FacebookActivityCalls.logInWithReadPermissions(activity, Arrays.asList(LoginTips.facebookPermissions));
    }


    public void signInFromFragment(Fragment fragment) {

        if (AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
        }
        // requireActivity throws if the fragment is not attached to an activity.
        FacebookActivityCalls.logInWithReadPermissions(fragment.requireActivity(), Arrays.asList(LoginTips.facebookPermissions));
    }

    /**
     * This is the request code that Facebook login results carry, which lets a host route matching
     * results to onActivityResult.
     */
    public int getRequestCode() {
        return CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager == null) {
            return;
        }
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}

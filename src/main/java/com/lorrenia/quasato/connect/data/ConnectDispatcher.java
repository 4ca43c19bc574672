/*
 * Routes a connect request to the Facebook, Twitter, Instagram or Google handler and feeds
 * activity results back to them. The constructor points all four handlers at one ConnectView, so
 * their outcomes can be reported through that view's onConnected or onConnectFailed. Callers then
 * forward onActivityResult from their activity.
 */
package com.lorrenia.quasato.connect.data;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.lorrenia.quasato.connect.facebook.FacebookConnect;
import com.lorrenia.quasato.connect.google.GoogleConnect;
import com.lorrenia.quasato.connect.instagram.InstagramConnector;
import com.lorrenia.quasato.connect.twitter.TwitterConnector;
import com.lorrenia.quasato.user.connect.ConnectUtil;

public class ConnectDispatcher {

    private FacebookConnect facebookHandler = FacebookConnect.getInstance();
    private TwitterConnector twitterHandler = TwitterConnector.getInstance();
    private InstagramConnector instagramHandler = InstagramConnector.getInstance();
    private GoogleConnect googleHandler = GoogleConnect.getInstance();

    public ConnectDispatcher(BaseConnectPresenter.ConnectView view) {
        facebookHandler.setView(view);
        twitterHandler.setView(view);
        instagramHandler.setView(view);
        googleHandler.setView(view);
    }

    /**
     * A platform with no branch here, such as TYPE_CONTACTS, falls through and does nothing; so
     * does a null platform.
     */
    public void connect(ConnectUtil.ConnectPlatform platform, AppCompatActivity activity) {
        if (platform == ConnectUtil.ConnectPlatform.TYPE_FACEBOOK) {
            facebookHandler.signIn(activity);
        } else if (platform == ConnectUtil.ConnectPlatform.TYPE_TWITTER) {
            twitterHandler.connect(activity);
        } else if (platform == ConnectUtil.ConnectPlatform.TYPE_INSTAGRAM) {
            instagramHandler.connect(activity);
        } else if (platform == ConnectUtil.ConnectPlatform.TYPE_GOOGLE) {
            googleHandler.signIn(activity);
        }
    }

    /**
     * Every result goes to the Facebook, Twitter and Google handlers regardless of requestCode;
     * Google is given only the request code and the data.
     */
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        facebookHandler.onActivityResult(requestCode, responseCode, data);
        twitterHandler.onActivityResult(requestCode, responseCode, data);
        googleHandler.handleSignInResult(requestCode, data);
    }
}

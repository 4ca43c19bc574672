/*
 * Handles taps on share options. Each click builds the invite text and reads the download URL,
 * then picks a share channel from the tapped view's id. After that it dismisses the popup. The
 * activity and popup come from the constructor and are reused for every click.
 */
package com.lorrenia.quasato.trend.exposure;

import android.app.Activity;
import android.view.View;

import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.common.AppPreferences;
import com.lorrenia.quasato.share.ShareUtils;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.view.FollowPopupWindow;

public class ShareDialogClickListener implements View.OnClickListener {

    private Activity activity;

    private FollowPopupWindow dialog;

    public ShareDialogClickListener(Activity activity, FollowPopupWindow dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The general text is formatted with UserManager's current user id, while the Twitter text
        // uses the id from AppPreferences. Both texts and the URL are built before the switch,
        // even for the Facebook branch, which uses none of them.
        AppPreferences prefs = QuasaToApplication.getAppComponent().getCommonUtils();
        String content = ResourceUtils.getFormattedString(R.string.share_invite_friend_description, UserManager.instance.getCurrentUserId());
        String twitterContent = ResourceUtils.getFormattedString(R.string.share_invite_friend_description_twtr, prefs.getUserId());
        String url = AppConfig.getAppConfig().getDownloadUrl();
        switch (v.getId()) {
            case R.id.guide_facebook_txt:
                ShareUtils.Companion.shareAppToFacebook(activity);
                break;
            case R.id.tv_more:
                // The more, email and SMS channels all get the same text with the URL appended
                // directly after it. Twitter gets its text and the URL as separate arguments.
                ShareUtils.Companion.shareText(activity, content + url);
                break;
            case R.id.tv_twitter:
                ShareUtils.Companion.shareToTwitter(activity, twitterContent, url, null);
                break;
            case R.id.tv_email:
                ShareUtils.Companion.shareByEmail(activity, content + url);
                break;
            case R.id.tv_message:
                ShareUtils.Companion.shareBySms(activity, content + url);
                break;
        }
        // This runs after every click, including ids with no matching case, so the popup closes
        // whether or not anything was shared; a null popup is skipped.
        if (dialog != null)
            dialog.dismiss();
    }
}

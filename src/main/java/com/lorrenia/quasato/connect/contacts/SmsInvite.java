/*
 * Invites contacts by SMS. Loading and searching invitees go through ApiClient with an
 * InviteCallback that wraps the presenter's callback. Sending does not send messages directly; it
 * opens the device's messaging app with the chosen numbers and a prefilled text.
 */
package com.lorrenia.quasato.connect.contacts;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.connect.callback.InviteCallback;
import com.lorrenia.quasato.connect.data.BaseInvitePresenter;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.connect.bean.ContactsInviteModel;

import java.util.List;

/**
 * SMS邀请
 */
public class SmsInvite extends BaseInvitePresenter<ContactsInviteModel> {
    @Override
    public void loadInvitees(ApiClient apiClient) {
        // The subscription's disposable is registered with the base presenter so it is disposed
        // along with the presenter.
        InviteCallback<ContactsInviteModel> inviteCallback = new InviteCallback<>(callback);
        apiClient.loadContactsInviteFriends(inviteCallback);
        addDisposable(inviteCallback.getDisposable());
    }

    @Override
    public void searchInvitees(ApiClient apiClient, String term) {
        InviteCallback<ContactsInviteModel> inviteCallback = new InviteCallback<>(callback);
        // The search term goes to the server query, and results reach the same callback that
        // loading uses.
        apiClient.loadContactsInviteFriendsMore(term, inviteCallback);
        addDisposable(inviteCallback.getDisposable());
    }

    @Override
    public void sendInvites(ApiClient apiClient, Context context, List<String> invitees) {
        String[] numbers = new String[invitees.size()];
        for (int i = 0; i < invitees.size(); ++i) {
            numbers[i] = invitees.get(i);
        }

        // The caller must pass at least one invitee, because joining the recipients below removes
        // a trailing comma that an empty list never adds.
        composeSmsIntent(numbers, context);
    }

    /**
     * 直接短信
     */
    private static void composeSmsIntent(String[] recipients, Context context) {

        StringBuilder builder = new StringBuilder();
        // The message carries the current user's stageName, or an empty string when no user is
        // logged in, and the download link is appended to it.
        String content = ResourceUtils.getFormattedString(R.string.share_invite_friend_description, UserManager.instance.getCurrentUser() != null ? UserManager.instance.getCurrentUser().stageName : "");
        String url = AppConfig.getAppConfig().getDownloadUrl();
        for (String r : recipients) {
            builder.append(r).append(",");
        }
        // Deleting the last character drops the trailing comma, so ["111","222"] becomes
        // "111,222," and then "111,222".
        builder.deleteCharAt(builder.length() - 1);


        // An ACTION_VIEW intent with an smsto: URI and an sms_body extra opens a composer, and the
        // user still confirms the send.
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.putExtra("sms_body", content + url);
        sendIntent.setData(Uri.parse("smsto:" + builder.toString()));
        context.startActivity(sendIntent);

    }
}

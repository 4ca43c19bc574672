/*
 * Invites contacts by email. Loading and searching invitees go through ApiClient in the same way
 * as the SMS presenter. Sending builds a subject, a greeting and a description containing the
 * user's stage name plus the download link, joins the addresses, and hands them to a chooser of
 * email apps.
 */
package com.lorrenia.quasato.connect.google;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.connect.callback.InviteCallback;
import com.lorrenia.quasato.connect.data.BaseInvitePresenter;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.connect.bean.GoogleInviteModel;

import java.util.List;

/**
 * 系统发邮件邀请
 */
public class EmailInvite extends BaseInvitePresenter<GoogleInviteModel> {

    @Override
    public void loadInvitees(ApiClient apiClient) {
        InviteCallback<GoogleInviteModel> inviteCallback = new InviteCallback<>(callback);
        apiClient.loadGoogleInviteFriends(inviteCallback);
        addDisposable(inviteCallback.getDisposable());
    }

    @Override
    public void searchInvitees(ApiClient apiClient, String term) {
        InviteCallback<GoogleInviteModel> inviteCallback = new InviteCallback<>(callback);
        apiClient.loadGoogleInviteFriendsMore(term, inviteCallback);
        addDisposable(inviteCallback.getDisposable());
    }

    @Override
    public void sendInvites(ApiClient apiClient, Context context, List<String> invitees) {
        String subject = ResourceUtils.getString(R.string.share_work_email_subject);
        String sub = ResourceUtils.getString(R.string.share_work_email_call);
        // This needs a logged-in user, because stageName is read directly from getCurrentUser().
        String content = ResourceUtils.getFormattedString(R.string.share_invite_friend_description, UserManager.instance.getCurrentUser().stageName);
        String link = AppConfig.getAppConfig().getDownloadUrl();
        StringBuilder builder = new StringBuilder();
        for (String r : invitees) {
            builder.append(r).append(",");
        }
        // The join works as in the SMS presenter, so ["a@x","b@y"] becomes "a@x,b@y"; it needs at
        // least one invitee.
        builder.deleteCharAt(builder.length() - 1);
        // The description and link are joined with no separator between them.
        sendEmailIntent(context, subject, sub, (content + link), builder.toString());
    }

    /**
     * 发邮件
     */
    private void sendEmailIntent(Context context, String subject, String sub, String content, String emailReceiver) {
        if (context == null) {
            return;
        }
        // Empty content returns without opening any app.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        if (!TextUtils.isEmpty(sub)) {
            // The greeting comes first, followed by a blank line and then the body.
            content = sub + "\n\n" + content;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits the chooser to apps that handle email.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        // EXTRA_EMAIL takes a String[], so the joined string is split back into an array; an
        // address containing a comma would be split in two.
        intent.putExtra(Intent.EXTRA_EMAIL, emailReceiver.split(","));

        context.startActivity(Intent.createChooser(intent, ResourceUtils.getString(R.string.share_send_email))); // 调用系统的邮件系统
    }


}

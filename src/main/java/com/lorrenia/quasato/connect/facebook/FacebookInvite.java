/*
 * Sends Facebook invites only. Loading and searching are empty, so no invitee list comes from the
 * server. Sending ignores the invitees list and opens Facebook's app invite dialog when the device
 * is online and the dialog can be shown.
 */
package com.lorrenia.quasato.connect.facebook;

import android.app.Activity;
import android.content.Context;

import com.lorrenia.framework.utils.NetworkUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.connect.data.BaseInvitePresenter;
import com.lorrenia.quasato.user.connect.bean.InviteUserModel;

import java.util.List;

/**
 * facebook邀请
 */
public class FacebookInvite extends BaseInvitePresenter<InviteUserModel> {
    @Override
    public void loadInvitees(ApiClient apiClient) {

    }

    @Override
    public void searchInvitees(ApiClient apiClient, String term) {

    }

    @Override
    public void sendInvites(ApiClient apiClient, Context context, List<String> invitees) {
        if (!NetworkUtils.isNetworkConnected(context)) {
            // Offline, the method shows a toast and opens no dialog.
            CommonUtils.showToast(context, R.string.network_error_tips);
            return;
        }
        // When canShow is false, the method returns without any feedback.
        if (com.facebook.share.widget.AppInviteDialog.canShow()) {
            com.facebook.share.model.AppInviteContent content = new com.facebook.share.model.AppInviteContent.Builder()
                    .setPreviewImageUrl("https://cdn.example/share/app_logo.png")//应用logo链接
                    .setApplinkUrl("https://social.example/app-page/")//主页链接
                    .build();
            // The context must be an Activity, or this cast throws a ClassCastException.
            FacebookActivityCalls.showAppInvite((Activity) context, content);
        }
    }
}

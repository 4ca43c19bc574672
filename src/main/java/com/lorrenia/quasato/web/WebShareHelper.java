/*
 * Fetches share content for the activity id given in a page message and, on success, turns it into
 * ShareParams and opens a region-filtered share list. loadShareData must run first, because it
 * stores isContested, which the item listener later reads for click tracking. Errors are shown as
 * toasts and never reach the page.
 */
package com.lorrenia.quasato.web;

import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.utils.AppLog;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.bean.WebActivityBean;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.share.ShareHelper;
import com.lorrenia.quasato.share.ShareManager;
import com.lorrenia.quasato.share.ShareManager2;
import com.lorrenia.quasato.share.ShareTracker;
import com.lorrenia.quasato.share.model.ShareParams;
import com.lorrenia.quasato.share.ui.ShareDialogManager;
import com.lorrenia.quasato.share.ui.ShareItemModel;

import org.json.JSONException;
import org.json.JSONObject;

class WebShareHelper {

    private Boolean isContested;

    void loadShareData(JSONObject jo) {
        try {
            // isContested is stored before the request starts. A missing isContested or activityId
            // throws JSONException, which is only logged, so no request is made and no share list
            // is shown.
            isContested = jo.getBoolean("isContested");
            ShareHelper
                    .ShareManager
                    .getShareContentByActivity(jo.getString("activityId"))
                    .subscribe(callback);
        } catch (JSONException ex) {
            AppLog.error("web share data error", ex);
        }
    }

    /**
     * The observer is built when the field is initialized, so it already exists when loadShareData
     * subscribes it.
     */
    private ApiObserver<WebActivityBean> callback = new ApiObserver<WebActivityBean>() {
        @Override
        public void onSuccess(WebActivityBean webActivityModel) {
            ShareParams shareParams = ShareManager.INSTANCE.buildWebParams(webActivityModel);
            showShareSheet(shareParams);
        }

        @Override
        public void showError(int errorCode, String message) {
            // Any code other than -1 shows the server's message; -1 shows the localized
            // network_error text instead.
            if (errorCode != -1) {
                CommonUtils.showToast(message);
            } else {
                CommonUtils.showToast(ResourceUtils.getString(R.string.network_error));
            }
        }

        @Override
        public void onDestroy2() {
            // Because -1 is passed, the toast shows R.string.network_error, not the "network
            // error" literal.
            showError(-1, "network error");
        }

        @Override
        public void onFinish() {
        }
    };

    private void showShareSheet(ShareParams shareParams) {
        ShareManager2.INSTANCE.showShareList(shareParams, ShareHelper.ShareManager.filterForRegion(ShareManager.INSTANCE.getShareTargets()), new ShareDialogManager.ShareDialogListener() {
            @Override
            public void onShareItemSelected(ShareItemModel position) {
                // The click is tracked with 1 when the page reported isContested as true and with
                // 0 otherwise; dialog dismissal is not tracked.
                ShareTracker.trackWebSharePageClick(position.getShareTypeName(), null, isContested ? 1 : 0);
            }

            @Override
            public void onDialogDismissed(boolean isManual) {

            }
        });
    }
}

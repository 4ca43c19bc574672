/*
 * Shows a confirmation dialog whose text comes from string resources, with Cancel and Yes buttons;
 * only the positive button is wired to the caller's callback.
 */
package com.lorrenia.quasato.live.dialog;

import android.app.Activity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.onlinelib.R;

public class ProfileTipDialog {
    public static void showEnterProfileTips(Activity activity, MaterialDialog.SingleButtonCallback listener) {
        // Returns without showing anything when the activity is finishing, so the listener is
        // never called in that case.
        if (ActivityUtils.isFinishing(activity)) {
            return;
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        builder.content(ResourceUtils.getString(R.string.live_enterprofile_tips));
        builder.negativeText(ResourceUtils.getString(R.string.CANCEL));
        builder.positiveText(ResourceUtils.getString(R.string.yes));
        builder.onPositive(listener);
        builder.show();
    }
}

package com.lorrenia.quasato.live.dialog;

import android.app.Activity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.onlinelib.R;

public class ProfileTipDialog {
    /**
     * Does nothing when the activity is finishing, so no dialog is attached to a dying window.
     */
    public static void showEnterProfileTips(Activity activity, MaterialDialog.x listener) {
        if (ActivityUtils.isFinishing(activity)) {
            return;
        }
        MaterialDialog.f builder = new MaterialDialog.f(activity);
        builder.c(ResourceUtils.getString(R.string.live_enterprofile_tips));
        builder.e(ResourceUtils.getString(R.string.CANCEL));
        builder.d(ResourceUtils.getString(R.string.yes));
        // The listener is the only hook into the user's choice; without it the dialog just closes.
        builder.f(listener);
        builder.d();
    }
}

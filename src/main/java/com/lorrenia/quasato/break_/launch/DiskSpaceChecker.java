/*
 * Checks free space at an app storage path and, when space is short, shows a warning dialog whose
 * button can open ClearCacheActivity and finish the calling activity. The four-argument
 * checkSpaceAndWarn does the work. The three-argument form passes a null path, so the files path
 * from StorageUtils is used. It returns true when enough space is reported. It returns false when
 * the activity is finishing, when no path is available, or when the warning branch runs.
 */
package com.lorrenia.quasato.break_.launch;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.FileUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.activity.ClearCacheActivity;
import com.lorrenia.quasato.general.jump.DialogUtilsKt;
import com.lorrenia.quasato.utils.StorageUtils;

import java.io.File;

public class DiskSpaceChecker {
    /**
     * Dialog button callback. showClearCache opens ClearCacheActivity, and showToast finishes the
     * calling activity after that start. dialog and which are not read.
     */
    private static void onWarningAction(boolean showClearCache, Activity activity, boolean showToast, DialogInterface dialog, int which) {
        if (showClearCache) {
            activity.startActivity(new Intent(activity, ClearCacheActivity.class));
        }
        if (showToast) {
            activity.finish();
        }
    }

    public static boolean checkSpaceAndWarn(Activity activity, boolean showClearCache, boolean showToast) {
        // Passes a null path, which the full overload replaces with StorageUtils.getFilesPath.
        return checkSpaceAndWarn(activity, showClearCache, showToast, null);
    }

    public static boolean checkSpaceAndWarn(Activity activity, boolean showClearCache, boolean showToast, String localStoragePath) {
        // A finishing activity gets false at once, with no space check and no dialog.
        if (ActivityUtils.isFinishing(activity)) {
            return false;
        }
        if (TextUtils.isEmpty(localStoragePath)) {
            localStoragePath = StorageUtils.getFilesPath(activity);
        }
        if (TextUtils.isEmpty(localStoragePath)) {
            return false;
        }

        boolean bHaveEnoughSpace = FileUtils.hasEnoughFreeSpace2(256000, 0,
                600000L, new File(localStoragePath));
        // If space is short but the activity is not active, the else branch runs and returns true
        // without showing anything.
        if (!bHaveEnoughSpace && ActivityUtils.isActive(activity)) {
            LogUtils.d("SMRecordHelper", "SMRecordHelper checkFull: Drive too full.");
            androidx.appcompat.app.AlertDialog diskWarningDialog = DialogUtilsKt.createMessageDialog(activity, null,
                    ResourceUtils.getString3(R.string.sorry_dialog_title), activity.getString(R.string.error_disk_almost_full),
                    (dialog, which) -> onWarningAction(showClearCache, activity, showToast, dialog, which));
            // isActive is checked again before showing, and a null from createMessageDialog is
            // tolerated.
            if (ActivityUtils.isActive(activity) && diskWarningDialog != null) {
                diskWarningDialog.show();
            }
            // Returns false here even when the dialog was not shown.
            return false;
        } else {
            return true;
        }
    }
}

package com.lorrenia.quasato.bean;

import android.text.TextUtils;

import com.lorrenia.framework.utils.DeviceUtils2;

/**
 * 升级提示的信息，多次提示后就不用再提示了
 */
public class UpgradeRemindInfo {
    /**
     * 提示次数
     */
    private int remindCount;
    /**
     * 上一次提示的版本号
     */
    private String version;
    /**
     * 最大提示次数
     */
    private static final int REMIND_LIMIT = 3;

    /**
     * 是否需要提示升级
     *
     * @param force {@code true} 升级弹窗是强制提示
     */
    public boolean shouldRemind(boolean force, String newVersion) {
        // A channel equal to the new version counts as already on the latest build, so no prompt
        // is shown even when forced.
        boolean notAutoLatest = !TextUtils.equals(DeviceUtils2.getChannel(), newVersion);
        if (force) {
            return notAutoLatest;
        }
        // Non-forced prompts repeat for a new version; the same version is prompted while
        // remindCount is below 3.
        return notAutoLatest && (!TextUtils.equals(version, newVersion) || remindCount < REMIND_LIMIT);
    }

    public void update(String newVersion) {
        // Same version increments the count; a different or null previous version restarts it at
        // 1.
        remindCount = TextUtils.equals(version, newVersion) ? remindCount + 1 : 1;
        version = newVersion;
    }
}

/*
 * Asks the user for the permissions passed in the intent, tells MiuiPushManager when at least one
 * of them was granted, and then closes itself.
 */
package com.lorrenia.quasato.push.miuipush;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

public class PermissionActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //>=23
        if (android.os.Build.VERSION.SDK_INT >= 23) {

            //请求权限
            //请求多个权限时
            String[] permissions = getIntent().getStringArrayExtra("permissions");
            // The "permissions" extra must be present, since a missing array fails at
            // permissions.length; the first permission not yet granted triggers a request for the
            // whole array under code 1.
            for (int i = 0; i < permissions.length; i++) {
                int state = checkSelfPermission(permissions[i]);
                if (state != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(permissions, 1);
                    return;
                }
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            // Starts false, so an empty grantResults leaves the push module unnotified while the
            // activity still finishes.
            boolean isAllGranted = false;
            // 判断是否有任一权限已被授予
            for (int grant : grantResults) {
                if (grant == PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = true;
                }
            }

            if (isAllGranted) {
                // 有权限被授予时通知推送模块
                MiuiPushManager.INSTANCE.onPermissionGranted(this);
            }

            // 关闭显示的授权窗口
            finish();
        }
    }
}

/*
 * Builds and posts push notifications, and handles the launch intent when one is tapped.
 * showNotification turns the NotificationBean into JSON under the "key_data" extra of an intent
 * for SplashActivity. handleNotificationClick later parses that extra back, passes the notify id
 * to PushPositionManager, reports the push as read, opens its action URL and logs open events.
 * handleSmIdIntent is a separate click path that opens a recording link from an "sm_id" extra. The
 * two static methods keep a formatted alarm-notification time in the "common" shared preferences.
 */
package com.lorrenia.quasato.common.notification;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.appsflyer.AppsFlyerLib;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.tencent.bugly.crashreport.CrashReport;
import com.lorrenia.common.bean.NotificationBean;
import com.lorrenia.framework.App;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.framework.utils.AppLog;
import com.lorrenia.framework.utils.CollectionUtils2;
import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.framework.utils.DimenUtils;
import com.lorrenia.framework.utils.Gsons;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.SmLinks;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.framework.utils.date.DateFormatUtils;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.activity.SplashActivity;
import com.lorrenia.quasato.api.ResponseCallback;
import com.lorrenia.quasato.bean.RequestBean.NotificationReadRequest;
import com.lorrenia.quasato.common.logconfig.IntentSourceHelper;
import com.lorrenia.quasato.push.positionmanage.PushPositionManager;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.util.WakeupHelper;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.concurrent.ExecutionException;

import okhttp3.ResponseBody;

public class PushNotificationHelper {

    /**
     * The stored string holds month, day and time but no year; commit() writes synchronously, and
     * any failure while formatting or saving is swallowed, leaving the previous value in place.
     */
    public static void saveAlarmNotificationTime(long time) {
        try {
            String dataStr = DateFormatUtils.format(time, "MM-dd hh:mm:ss");
            App.INSTANCE
                    .getSharedPreferences("common", Context.MODE_PRIVATE)
                    .edit()
                    .putString("key_alarm_notification_time", dataStr)
                    .commit();
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Returns the empty string when no alarm time has been saved yet.
     */
    public static String getAlarmNotificationTime() {
        SharedPreferences pref = App.INSTANCE.getSharedPreferences("common", Context.MODE_PRIVATE);
        return pref.getString("key_alarm_notification_time", "");
    }

    /**
     * handle sm_id notification deep link
     */
    public boolean handleSmIdIntent(Activity activity) {
        // Reading an extra can throw if the intent's bundle cannot be unmarshalled; that case is
        // logged, reported to CrashReport and treated as not handled.
        Intent intent = activity.getIntent();
        String smId;
        try {
            smId = intent.getStringExtra("sm_id");
        } catch (Exception e) {
            AppLog.error("", e);
            try {
                CrashReport.postCatchedException(e);
            } catch (Exception ee) {
                AppLog.error("", ee);
            }
            return false;
        }
        // False tells the caller this intent is not an sm_id link, so it can try other handling
        // such as handleNotificationClick.
        if (smId == null) return false;
        String url = SmLinks.playRecording(smId, "push");
        DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(activity, url);
        return true;
    }

    /**
     * handle notification click
     */
    public boolean handleNotificationClick(Activity activity) {
        NotificationBean notificationBean;
        Intent intent = activity.getIntent();
        try {
            // Gson returns null for a null string, so a missing "key_data" extra reaches the null
            // check below rather than throwing; a missing notify id reaches removeById as -1.
            notificationBean = Gsons.getGson().fromJson(intent.getStringExtra("key_data"), NotificationBean.class);
            // 取消 Push 在状态栏
            int notificationId = intent.getIntExtra("key_notify_id", -1);
            PushPositionManager.INSTANCE.removeById(notificationId);
        } catch (Exception e) {
            AppLog.error("", e);
            try {
                CrashReport.postCatchedException(e);
            } catch (Exception ee) {
                AppLog.error("", ee);
            }
            return false;
        }
        // An id is required because it is sent as the read report's push id and appended to the
        // URL as push_id.
        if (notificationBean == null || notificationBean.id == null) {
            return false;
        }
        WakeupHelper.INSTANCE.saveWakeupState(notificationBean.rInfo);
        reportNotificationRead(notificationBean.id);
        String url = notificationBean.actionUrl;
        // The action URL first gets the push source from rInfo, then push_id, so a bean with id
        // "42" opens a URL carrying push_id=42; an empty action URL opens nothing but the click is
        // still reported and logged.
        if (!TextUtils.isEmpty(url)) {
            url = IntentSourceHelper.appendPushSource(url, notificationBean.rInfo);
            if (!TextUtils.isEmpty(notificationBean.id)) {
                url = StringUtils.appendParam(url, "push_id", notificationBean.id);
            }
            DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(activity, url);
        }
        // The Mi click report needs both a stored Mi token and a through message; without a token
        // it is skipped.
        if (!TextUtils.isEmpty(AppPreferences2.INSTANCE.getMiPushToken2())) {
            if (notificationBean.isMiThroughMessage()) {
                MiPushClient.reportMessageClicked(activity, AppPreferences2.INSTANCE.getMiPushToken2());
            }
        }
        // The event name is "push_mi_message" only when a Mi token exists and the bean is a Mi
        // notification message; every other combination logs "push".
        if (!TextUtils.isEmpty(AppPreferences2.INSTANCE.getMiPushToken2())) {
            if (notificationBean.isMiNotificationMessage()) {
                trackPushOpened("push_mi_message", notificationBean);
            } else {
                trackPushOpened("push", notificationBean);
            }
        } else {
            trackPushOpened("push", notificationBean);
        }
        // Unlike trackPushOpened, this AppsFlyer event is sent on every handled click, with no
        // repeat check.
        AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), "opened_from_push_notification", null);
        return true;
    }

    /**
     * Fire-and-forget: with no current user nothing is sent, and the server's answer is only
     * written to the debug log.
     */
    private void reportNotificationRead(String pushId) {
        String userId = UserManager.instance.getCurrentUserId();
        if (TextUtils.isEmpty(userId)) return;
        NotificationReadRequest request = new NotificationReadRequest(true);
        QuasaToApplication.getAppComponent().getApiService().patchUserNotification(userId, pushId, request, new ResponseCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody response) {
                AppLog.debug("patch notification success");
            }

            @Override
            public void onError(String message) {
                AppLog.debug("patch notification failed: " + message);
            }
        });
    }

    /**
     * Skips the events when uniqueId equals the last clicked id, so tapping the same push twice in
     * a row logs once. A null uniqueId never equals the stored id, so it always logs and leaves
     * the stored id unchanged.
     */
    private void trackPushOpened(String eventName, NotificationBean notificationBean) {
        if (!AppPreferences2.INSTANCE.getLastClickPushId2().equals(notificationBean.uniqueId)) {
            if (notificationBean.uniqueId != null) {
                AppPreferences2.INSTANCE.setLastClickPushId(notificationBean.uniqueId);
            }
            EventLogger.getInstance().logEvent(
                    eventName, null, null,
                    CollectionUtils2.newMapOf(
                            "push_id", notificationBean.id,
                            "action",
                            notificationBean.actionUrl, "source", notificationBean.source
                            , "r_info", notificationBean.rInfo
                            , "unique_id", notificationBean.uniqueId));
            EventLogger.getInstance().logAction(null, "load", notificationBean.actionUrl, "push", null);
            // The click time and the flush follow the logging so the open events are sent right
            // away rather than waiting in the logger.
            AppPreferences2.INSTANCE.setLastContentClick(System.currentTimeMillis());
            EventLogger.getInstance().flush();
        }
    }

    /**
     * Any image download below runs through a blocking get(), so this method holds the calling
     * thread until Glide finishes or fails.
     */
    public void showNotification(Context context, NotificationBean notification) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("key_data", Gsons.getGson().toJson(notification));
        try {
            // The push id is parsed as the request code, so a non-numeric id throws
            // NumberFormatException and no notification is posted. FLAG_CANCEL_CURRENT replaces an
            // earlier pending intent with the same code so the new "key_data" is delivered.
            PendingIntent contentIntent = PendingIntent.getActivity(context, Integer.valueOf(notification.id), intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "1")
                    .setSmallIcon(R.drawable.ic_notification)
                    .setAutoCancel(true)
                    .setColor(ResourceUtils.getColor2(R.color.common_base_color))
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentIntent(contentIntent)
                    .setContentTitle(notification.title)
                    .setContentText(notification.text);
            // mediaType picks the image: 0 the launcher icon, 1 a 192x192 large icon, 2 a 1024x512
            // expanded picture, 3 a 192x192 large icon with 96dp rounded corners; any other value
            // shows text only.
            if (notification.mediaType == 0) {
                builder.setLargeIcon(ResourceUtils.getBitmap2(R.mipmap.ic_launcher));
            } else if (notification.mediaType == 1) {
                builder.setLargeIcon(GlideSdk.getRequestManager(context)
                        .asBitmap()
                        .load(notification.mediaImageUrl)
                        .submit(192, 192)
                        .get());
            } else if (notification.mediaType == 2) {
                Bitmap bitmap = GlideSdk.getRequestManager(context)
                        .asBitmap()
                        .load(notification.mediaImageUrl)
                        .submit(1024, 512)
                        .get();
                builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap).setSummaryText(notification.text).setBigContentTitle(notification.title));
            } else if (notification.mediaType == 3) {
                builder.setLargeIcon(
                        GlideSdk.getRequestManager(context)
                                .asBitmap()
                                .load(notification.mediaImageUrl)
                                .transform(new RoundedCorners(DimenUtils.dpToPx(96.0F)))
                                .into(192, 192)
                                .get());
            }
            // The posted notification id comes from getLocalPushId, not from the request code used
            // for the pending intent.
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.notify(notification.getLocalPushId(), builder.build());
            }
        } catch (final NumberFormatException e) {
            AppLog.error("invalid pushId", e);
        } catch (InterruptedException e) {
            AppLog.warn("notification error: " + e);
        } catch (ExecutionException e) {
            AppLog.warn("notification error: " + e);
        } catch (Exception e) {
            AppLog.warn("notification error: " + e);
        }
    }

}

/*
 * Forwards live-module requests to the "app" module through ModuleRouter, naming each target by a
 * path string and passing arguments positionally. Results are cast from whatever open returns.
 */
package com.lorrenia.livelib;

import android.app.Activity;
import android.content.Context;

import com.lorrenia.framework.byte_.route.ModuleRouter;
import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.quasato.live.model.LiveModel;

public class LiveRouter {
    public static void shareLiveRoom(LiveModel liveModel) {
        ModuleRouter.INSTANCE.open("app", "/shareLiveRoom", liveModel);
    }

    public static Boolean shareLiveRoomToApp(Activity activity, int shareTo, LiveModel liveModel) {
        // The cast throws ClassCastException if the route returns anything other than a Boolean or
        // null, and a null result reaches callers unchanged.
        return (Boolean) ModuleRouter.INSTANCE.open("app", "/shareLiveRoomToApp", activity, shareTo, liveModel);
    }

    public static void launchSearch(Context context) {
        // The fixed 18 is passed as the second argument after the context.
        ModuleRouter.INSTANCE.open("app", "/launchSearch", context, 18);
    }

    public static Boolean isBackground(Context context) {
        return (Boolean) ModuleRouter.INSTANCE.open("app", "/isBackground", context);
    }

    public static void setLiveForegroundMonitor(boolean isShow) {
        ModuleRouter.INSTANCE.open("app", "/setLiveForegroundMonitor", isShow);
    }

    public static void jumpToDiamondsActivity(Context activity, int from) {
        ModuleRouter.INSTANCE.open("app", "/jumpToDiamondsActivity", activity, from);
    }

    public static void removeShareTask(Activity activity) {
        ModuleRouter.INSTANCE.open("app", "/removeShareTask", activity);
    }

    /**
     * The path spells "jump2", and the argument order (context, userId, logRecordBean) must match
     * what that route expects.
     */
    public static void jumpToProfileActivity(Context activity, String userId, LogRecordBean logRecordBean) {
        ModuleRouter.INSTANCE.open("app", "/jump2ProfileActivity", activity, userId, logRecordBean);
    }

}

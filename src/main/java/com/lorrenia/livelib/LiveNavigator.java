/*
 * Static helpers that build explicit Intents for live-module screens, place extras under the keys
 * each screen is given, and start them. Profile and URL requests are handed on to LiveRouter and
 * DeepLinkHandler instead. Only jumpToAdminList goes through startActivitySafely; the other direct
 * starts call startActivity themselves and differ in which context types they accept.
 */
package com.lorrenia.livelib;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lorrenia.framework.App;
import com.lorrenia.framework.log.LogBypassBean;
import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.framework.utils.SmLinks;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.livelib.level.BroadcasterLevelActivity;
import com.lorrenia.livelib.level.BroadcasterLevelTaskActivity;
import com.lorrenia.livelib.rank.LiveRankingActivity;
import com.lorrenia.livelib.rank.singlelive.LiveEndContributeRankActivity;
import com.lorrenia.livelib.room.LiveAdminListActivity;
import com.lorrenia.livelib.room.LiveContributeRankActivity;
import com.lorrenia.livelib.room.LiveRoomActivity;
import com.lorrenia.quasato.live.model.LiveModel;

public class LiveNavigator {

    /**
     * A null context or intent is ignored. A non-Activity context gets NEW_TASK, and a missing
     * target activity is printed rather than thrown.
     */
    private static void startActivitySafely(Context ctx, Intent intent) {
        if (ctx == null || intent == null) return;
        if (!(ctx instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * isHost doubles as the request code. The log line runs even when an empty userId makes the
     * method return.
     */
    public static void jumpToContributeRank(Activity activity, String userId, int isHost) {
        LogUtils.warn("ActivityJumpUtil", "Jump to star ranking!!!userId=" + userId);
        if (TextUtils.isEmpty(userId)) return;
        Intent intent = new Intent(activity, LiveContributeRankActivity.class);
        intent.putExtra("userId", userId);
        activity.startActivityForResult(intent, isHost);
    }

    public static void jumpToRanking(Activity activity, String userId) {
        Intent intent = new Intent(activity, LiveRankingActivity.class);
        // This screen gets its id under "user_id", while the contribute-rank screens get "userId".
        intent.putExtra("user_id", userId);
        activity.startActivity(intent);
    }


    public static void jumpToEndContributeRank(Activity activity, String userId, String roomId, long liveId) {
        LogUtils.warn("ActivityJumpUtil", "Jump to finish star ranking!!!userId=" + userId);
        if (TextUtils.isEmpty(userId)) return;
        Intent intent = new Intent(activity, LiveEndContributeRankActivity.class);
        intent.putExtra("userId", userId);
        // The room id travels under the "KEY_STARS" key, and the request code is always 10000.
        intent.putExtra("KEY_STARS", roomId);
        intent.putExtra("liveId", liveId);
        activity.startActivityForResult(intent, 10000);
    }

    public static void jumpToAdminList(Context context, LiveModel liveModel, long liveId) {
        Intent intent = new Intent(context, LiveAdminListActivity.class);
        intent.putExtra("KEY_LIVE_ADMIN_LIVE_MODEL", liveModel);
        intent.putExtra("KEY_LIVE_ADMIN_ROOM_ID", liveId);
        startActivitySafely(context, intent);
    }

    /**
     * Unlike startActivitySafely, this adds no NEW_TASK flag and catches nothing, so callers pass
     * an Activity context.
     */
    public static void jumpToLevelTask(Context context, long uid) {
            Intent intent = new Intent(context,BroadcasterLevelTaskActivity.class);
            intent.putExtra("type","broadcaster_task");
            intent.putExtra("uid",uid);
            context.startActivity(intent);
    }

    public static void jumpToLevel(Context context, long uid) {
        Intent intent = new Intent(context,BroadcasterLevelActivity.class);
        intent.putExtra("type","broadcaster_level");
        intent.putExtra("uid",uid);
        context.startActivity(intent);
    }

    /**
     * type 2 marks a start that carries a LiveModel, while jumpToLiveRoomDefault sends type 1 with
     * no data. Only an Application context gets NEW_TASK; setFlags replaces flags, but none are
     * set before it.
     */
    public static void jumpToLiveRoom(Context ctx, LiveModel live, String cateId, LogBypassBean mLogItemBean, String source) {
        Intent intent = new Intent(ctx, LiveRoomActivity.class);
        intent.putExtra("data", live);
        if (!StringUtils.isEmpty(source)) intent.putExtra("live_source", source);
        intent.putExtra("type", 2);
        intent.putExtra("showRecommend", false);
        intent.putExtra("key_category_id", cateId);
        if (mLogItemBean != null) {
            intent.putExtra("log_bypass_bean", mLogItemBean);
        }
        if(ctx instanceof Application){
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    /**
     * No NEW_TASK here either, so the context must be an Activity.
     */
    public static void jumpToLiveRoomDefault(Context ctx) {
        Intent intent = new Intent(ctx, LiveRoomActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("showRecommend", false);
        ctx.startActivity(intent);
    }

    public static void jumpToProfile(Context context, String userId, LogRecordBean logRecordBean) {
        if (context == null) return;
        LiveRouter.jumpToProfileActivity(context, userId, logRecordBean);
    }

    /**
     * openUrl and openSchemeUrl differ only in the SmLinks helper used to wrap the url; both skip
     * a null context.
     */
    public static void openUrl(Context context, String url) {
        if (context == null) return;
        DeepLinkHandler.INSTANCE.openUrl(context, SmLinks.followers(url), null);
    }

    public static void openSchemeUrl(Context context, String url) {
        if (context == null) return;
        DeepLinkHandler.INSTANCE.openUrl(context, SmLinks.followees(url), null);
    }

    /**
     * 跳转直播间
     */
    public static void jumpToLiveRoomFromApp() {
        Intent intent = new Intent(App.INSTANCE, LiveRoomActivity.class);
        // REORDER_TO_FRONT brings an existing LiveRoomActivity in the task forward instead of
        // stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // NEW_TASK is added alongside the REORDER_TO_FRONT flag set above. NEW_TASK is required
        // because the start uses the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.INSTANCE.startActivity(intent);
    }


}

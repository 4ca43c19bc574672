/*
 * Static helpers that open the KTV and party screens: each builds an Intent for a target Activity,
 * stores its arguments as extras under string keys the target screen reads back, and starts it.
 * Most calls end in startActivitySafely, which skips null input, adds FLAG_ACTIVITY_NEW_TASK for
 * non-Activity contexts and catches ActivityNotFoundException. A few start the Activity directly,
 * start it for a result from a Fragment or Activity, or hand off to AppRouter, KtvRoomRouter,
 * DeepLinkHandler or GiftChallengeManagerActivity. The party room openers form a chain:
 * openPartyRoom passes to openPartyRoomWithBypass, which passes to openPartyRoomFull, with null
 * filled in for each argument it leaves out.
 */
package com.lorrenia.ktvlib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.lorrenia.framework.App;
import com.lorrenia.framework.log.LogBypassBean;
import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.framework.router.AppRouter;
import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.SmLinks;
import com.lorrenia.ktvlib.message.KtvRoomManager;
import com.lorrenia.ktvlib.model.IntParcelable;
import com.lorrenia.quasato.general.bean.SMMediaBean;
import com.lorrenia.quasato.ktv.bean.RoomBean;
import com.lorrenia.quasato.ktv.bean.RoomExtraBean;
import com.lorrenia.quasato.ktvinterfacelib.KtvRoomRouter;

public class ActivityJumpUtil {

    public static void openLobby(Context context) {
        Intent intent = new Intent(context, LobbyActivity.class);
        startActivitySafely(context, intent);
    }

    /**
     * Both build-page openers put the page name under "sub_page", but this one sends a RoomBean
     * under "ktv_room_bean" while openBuildPageWithExtra sends a RoomExtraBean under
     * "ktv_room_extra_bean", so BuildActivity can tell the two cases apart by key.
     */
    public static void openBuildPage(Context context, RoomBean ktvRoomBean, String pageName) {
        Intent intent = new Intent(context, BuildActivity.class);
        intent.putExtra("ktv_room_bean", ktvRoomBean);
        intent.putExtra("sub_page", pageName);
        startActivitySafely(context, intent);
    }

    public static void openBuildPageWithExtra(Context context, RoomExtraBean ktvRoomExtra, String pageName) {
        Intent intent = new Intent(context, BuildActivity.class);
        intent.putExtra("ktv_room_extra_bean", ktvRoomExtra);
        intent.putExtra("sub_page", pageName);
        startActivitySafely(context, intent);
    }

    public static void openBuildPageDefault(Context context, RoomBean ktvRoomBean) {
        // Passes null as the page name, so "sub_page" is stored as a null extra rather than being
        // left out.
        ActivityJumpUtil.openBuildPage(context, ktvRoomBean, null);
    }

    /**
     * Starts from the fragment, not its Activity, so the result comes back to this fragment's
     * onActivityResult with requestCode; no "sub_page" extra is set.
     */
    public static void openRoomBuildForResult(Fragment fragment, int requestCode, RoomBean ktvRoom) {
        Intent intent = new Intent(fragment.getActivity(), BuildActivity.class);
        intent.putExtra("ktv_room_bean", ktvRoom);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转派对房间
     *
     * @param ktvRoomBean
     * @param logBean
     */
    @Deprecated
    public static void openPartyRoom(Context context, RoomBean ktvRoomBean, LogRecordBean logBean) {
        // Forwards with a null bypass bean, which openPartyRoomWithBypass then passes on together
        // with a null IntParcelable.
        ActivityJumpUtil.openPartyRoomWithBypass(context, ktvRoomBean, logBean, null);
    }

    public static void openPartyRoomWithBypass(Context context, RoomBean room, LogRecordBean logBean, LogBypassBean logBypassBean) {
        openPartyRoomFull(context, room, logBean, logBypassBean, null);
    }

    /**
     * All four extras are put even when null, so PartyActivity finds each key present with a null
     * value rather than missing.
     */
    public static void openPartyRoomFull(Context context, RoomBean room, LogRecordBean logBean, LogBypassBean logBypassBean, IntParcelable intParcelable) {
        LogUtils.warn("ActivityJumpUtil", "Jump to ktv room!!! room = " + room);
        Intent intent = new Intent(context, PartyActivity.class);
        intent.putExtra("ktv_room_bean", room);
        intent.putExtra("logBean", logBean);
        intent.putExtra("log_bypass_bean", logBypassBean);
        intent.putExtra("party_feed_jump_room_params", intParcelable);
        startActivitySafely(context, intent);
    }

    public static void openSearchRoom(Context context) {
        Intent intent = new Intent(context, SearchRoomActivity.class);
        // Makes the same NEW_TASK check as startActivitySafely, but calls startActivity itself,
        // without that helper's null guard or exception catch.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openJukebox(Context context, long ktvRoomId) {
        Intent intent = new Intent(context, JukeboxActivity.class);
        // The room id goes under "roomid" in lower case, a different key from the "roomId" string
        // key that PartyActivity reads.
        intent.putExtra("roomid", ktvRoomId);
        context.startActivity(intent);
    }

    public static void openPartySong(Context context, SMMediaBean smmedia, LogRecordBean logBean) {
        Intent intent = new Intent(context, PartyActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an existing PartyActivity in the task is brought to the
        // top and given this Intent through onNewIntent, not created again.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // A null song or log bean is left out, so the extra is absent rather than null.
        if (smmedia != null)
            intent.putExtra("song", smmedia);
        if (logBean != null)
            intent.putExtra("logBean", logBean);
        startActivitySafely(context, intent);
    }

    public static void openPartyRoomWithSong(Context context, String roomId, SMMediaBean smmedia, LogRecordBean logBean) {
        Intent intent = new Intent(context, PartyActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (smmedia != null)
            intent.putExtra("song", smmedia);
        intent.putExtra("roomId", roomId);
        if (logBean != null) {
            intent.putExtra("logBean", logBean);
        }
        // The "action_route" action marks this launch as a route into a room by string id, unlike
        // openPartySong, which sets no action.
        intent.setAction("action_route");
        // The song is written to the shared room state before the Activity starts, so it is
        // already there when PartyActivity reads it; smmedia is passed even when null.
        KtvRoomManager.INSTANCE.getRoomState().setMediaBean(smmedia);
        startActivitySafely(context, intent);
    }

    public static void openPartyRoomById(Context context, String roomId) {
        Intent intent = new Intent(context, PartyActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("roomId", roomId);
        startActivitySafely(context, intent);
    }

    public static void openPartyRoomFromApp() {
        // Uses the application object as context, which is not an Activity, so NEW_TASK is
        // required; setFlags replaces any earlier flags, and no room extras are sent.
        Intent intent = new Intent(App.INSTANCE, PartyActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.INSTANCE.startActivity(intent);
    }

    /**
     * 跳转明星派对房间
     * @param context
     * @param roomBean
     * @param logBean
     */
    public static void openPartyStarRoom(Context context, RoomBean roomBean, LogRecordBean logBean) {
        LogUtils.warn("ActivityJumpUtil", "Jump to party star room!!! room = " + roomBean);
        Intent intent = new Intent(context, PartyStarActivity.class);
        intent.putExtra("ktv_room_bean", roomBean);
        intent.putExtra("logBean", logBean);
        startActivitySafely(context, intent);
    }

    /**
     * Shared launcher for most of the openers above: returns silently on a null context or Intent.
     */
    private static void startActivitySafely(Context context, Intent intent) {
        if (context == null || intent == null) return;
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an Activity from a non-Activity
        // context such as a Service or the Application.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void openEditText(Fragment fragment, int requestCode, String title, String content, int maxWord, String prompt) {
        // Returns without doing anything when the fragment is not attached, since there is no
        // Activity to build the Intent with.
        if (fragment.getActivity() == null)
            return;
        Intent intent = new Intent(fragment.getActivity(), EdittextActivity.class);
        // The title uses the standard Intent.EXTRA_TITLE key, while content, maximum length and
        // hint text use custom keys.
        intent.putExtra(Intent.EXTRA_TITLE, title);
        intent.putExtra("edit_content", content);
        intent.putExtra("edit_maximum", maxWord);
        intent.putExtra("edit_hittext", prompt);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void openTryPage(Context context, String userID) {
        // Passes the constant 5 and the user id to AppRouter.jumpToReport unchanged.
        AppRouter.jumpToReport(context, 5, userID);
    }

    public static void openKtvRoomInterface(Context context, String smID, LogRecordBean log) {
        if (context == null)
            return;
        KtvRoomRouter.jump2ProfileActivity(context, smID, log);
    }

    public static void shareText(Context context, String SMID) {
        if (context == null)
            return;
        // Builds the followers link for SMID and hands it to DeepLinkHandler; shareOtherText below
        // does the same with the followees link.
        DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(context, SmLinks.followers(SMID));
    }

    public static void shareOtherText(Context context, String SMID) {
        if (context == null)
            return;
        DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(context, SmLinks.followees(SMID));
    }

    public static void openGiftChallenge(Activity context, long recordId) {
        if (context == null)
            return;
        // The numeric record id is converted to its decimal string form, for example 42 becomes
        // "42", before it is passed to the challenge screen.
        GiftChallengeManagerActivity.Companion.start(String.valueOf(recordId), context);
    }

    public static void openPartyChatHistory(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, HistoryActivity.class);
        // Only an Activity can receive a result, so request code 10000 is used there; other
        // contexts start it without a result and with NEW_TASK.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 10000);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}

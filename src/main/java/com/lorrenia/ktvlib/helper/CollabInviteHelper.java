/*
 * Helpers for joining another user's collab recording from a room. showLyricSelect opens the
 * lyric-range picker. fillInviteAvatars puts the media type, the two singers' avatars and the
 * current user's role into the recording parameters. joinCollab checks access, login and whether
 * the streaming SDK is enabled, then builds a media bean for the chosen song, emits it through
 * CacheManager as a search_result record and logs a join_collab event. All methods are static and
 * keep no state of their own.
 */
package com.lorrenia.ktvlib.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.framework.router.AppRouter;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.stream.SdkConnector;
import com.lorrenia.ktvlib.room.RoomStateManager;
import com.lorrenia.quasato.audio.parms.RecordVars;
import com.lorrenia.quasato.general.bean.RecordingBean;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.general.bean.SMMediaBean;
import com.lorrenia.quasato.general.bean.SongBean;
import com.lorrenia.quasato.general.jump.DialogUtilsKt;
import com.lorrenia.quasato.general.recorder.LyricSelectFragment;
import com.lorrenia.quasato.general.recorder.config.RecordDataUtils;
import com.lorrenia.quasato.general.recorder.performance.LyricInfo;
import com.lorrenia.quasato.general.event.MediaLogRecord;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;
import com.lorrenia.quasato.online.smgateway.usercache.UserInfoCache;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.model.UserModel;

import java.util.Map;

public final class CollabInviteHelper {

    /**
     * Reuses a panel already attached under its tag rather than adding a second copy. Both
     * branches put the transaction on the back stack, so back hides or removes it. A reused panel
     * keeps the lyric info and arguments it was created with; the ones passed here are only used
     * for a new one.
     */
    public static void showLyricSelect(androidx.fragment.app.FragmentManager fragmentManager, LyricInfo lyricInfo, String songId,String mediaType,int player) {
        LyricSelectFragment fragment = (LyricSelectFragment) fragmentManager.findFragmentByTag(LyricSelectFragment.TAG);
        try {
            if (fragment == null) {
                fragment = LyricSelectFragment.newInstance(songId,mediaType,player);
                fragment.setLyricInfo(lyricInfo);
                fragmentManager.beginTransaction()
                        .add(R.id.root_layout, fragment, LyricSelectFragment.TAG)
                        .addToBackStack(null)
                        .commit();
            } else {
                fragmentManager.beginTransaction()
                        .addToBackStack(null)
                        .show(fragment)
                        .commit();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 1 makes the current user player A with role 1 and the other singer player B; type 2
     * swaps them, with the current user as B and role 2. Any other type only sets the media type.
     */
    public static void fillInviteAvatars(SMMediaBean bean, RecordVars vars,int type) {
        vars.setMediaType(bean.getMedia_type());
        switch (type) {
            case 2:
                UserModel userModel1 = UserManager.instance.getCurrentUser();
                // Without a logged-in user the own avatar stays unset, but the role is still
                // assigned.
                if (userModel1 != null) {
                    vars.setPlayerBUrl(userModel1.avatar);
                }
                vars.setPlayRole(2);
                // Prefers the inviting user's avatar and falls back to the bean's user, where it has
                // one (a song picked in the jukebox, the singer's own chorus, has neither).
                if (bean.getUserInvite() != null) {
                    vars.setPlayerAUrl(bean.getUserInvite().avatar);
                }else if (bean.getUser() != null) {
                    vars.setPlayerAUrl(bean.getUser().avatar);
                }
                break;
            case 1:
                UserModel userModel = UserManager.instance.getCurrentUser();
                if (userModel != null) {
                    vars.setPlayerAUrl(userModel.avatar);
                }
                vars.setPlayRole(1);
                if (bean.getUserInvite() != null) {
                    vars.setPlayerBUrl(bean.getUserInvite().avatar);
                }else if (bean.getUser() != null) {
                    vars.setPlayerBUrl(bean.getUser().avatar);
                }
                break;
            default:
                break;
        }
        if(vars.isAudioOrVideoOnly()){
            RecordDataUtils.getInstance().setValue(2, 50);
            RecordDataUtils.getInstance().setValue(3, 50);
        }
    }

    /**
     * Returns false, with nothing built or logged, when the basic check fails, when checkLogin
     * returns true or when the SDK is disabled. In that last case a message dialog is shown, but
     * only if the activity is still active.
     */
    public static boolean joinCollab(Activity activity, String userID, int player,String songId,long slotTime,RoomStateManager roomSession,int type,String name){
        if(!AppRouter.checkFullBasic(activity, true, false)){
            return false;
        }
        if(KtvRoomHelper.instance.checkLogin(activity)) {
            return false;
        }

        if(!SdkConnector.isEnabled()){
            Dialog dialog = DialogUtilsKt.createMessageDialog(activity,"", ResourceUtils.getString3(R.string.party_room_ban_device), ResourceUtils.getString3(R.string.OK), (dialog1, which) -> dismissDialog(dialog1, which));
            if(dialog!=null && ActivityUtils.isActive(activity)) {
                dialog.show();
            }
            return false;
        }

        RecordingBean recordingBean = new RecordingBean();
        recordingBean.player = player;
        // userID must be numeric, because Long.valueOf throws NumberFormatException otherwise and
        // nothing here catches it. A null UserInfo leaves the avatar as an empty string.
        UserInfo userInfo = UserInfoCache.getInstance().getOrCreateUserInfo(Long.valueOf(userID),name);
        SongBean songBean = new SongBean();
        songBean.id = songId;
        Recordings searchRecordingBean = new Recordings();
        UserModel userModel = new UserModel();
        userModel.userID = userID;
        userModel.avatar = userInfo !=null ? userInfo.profile_image : "";
        // One UserModel serves as both inviter and user, so fillInviteAvatars, which prefers the
        // inviter and falls back to the user, gets this user either way.
        searchRecordingBean.user_invite = userModel;
        searchRecordingBean.user = userModel;
        searchRecordingBean.recording = recordingBean;
        searchRecordingBean.song = songBean;
        SMMediaBean smMediaBean = new SMMediaBean();
        smMediaBean.setMediaType("audio_collab_join")
                .setSong(searchRecordingBean.song)
                .setRecording(searchRecordingBean.recording)
                .setUserInvite(searchRecordingBean.user_invite)
                .setUser(searchRecordingBean.user)
                .setIndex(0);
        roomSession.setSlotTime(slotTime);
        // event search_result
        CacheManager.getInstance().emit(new MediaLogRecord(smMediaBean, new LogRecordBean("search_result", "", -1)));

        // logEvent join_collab
        Map<String, Object> params = roomSession.getBaseLogParams();
        // The caller's type goes in as channel_type, on top of the room's base parameters.
        params.put("channel_type",type);
        EventLogger.getInstance().logAction(roomSession.getLogExtras().pageRecord.getPage(), "join_collab", roomSession.getLogExtras().pageRecord.getSource(),params);
        return true;
    }

    /**
     * Click listener for the SDK-disabled dialog; it closes the dialog whichever button was
     * pressed.
     */
    private static void dismissDialog (DialogInterface dialog,int which){
        dialog.dismiss();
    }
}

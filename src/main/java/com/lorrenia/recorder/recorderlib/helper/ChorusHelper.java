/*
 * Static helpers for the recording screens: show, hide and query a lyric-selection fragment kept
 * under one tag, copy chorus roles and avatars from a media bean into the record settings, report
 * a recording analytics event, choose the output file path, turn MIDI notes into intonation lines,
 * and set the guide button state. The helpers keep no state of their own; each one reads the
 * current user from UserManager when it needs it. The three lyric methods all find the fragment by
 * LyricSelectFragment.TAG. showLyricSelect puts each show on the back stack, so hideLyricSelect
 * can undo it with popBackStack.
 */
package com.lorrenia.recorder.recorderlib.helper;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.lorrenia.baserecord.view.intonation.IntonationData;
import com.lorrenia.baserecord.view.intonation.IntonationLine;
import com.lorrenia.baserecord.view.intonation.IntonationSurfaceView;
import com.lorrenia.framework.App;
import com.lorrenia.framework.router.RecorderRouter;
import com.lorrenia.framework.utils.FileUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.quasato.audio.SMMidiNote;
import com.lorrenia.quasato.audio.SMNoteInfo;
import com.lorrenia.quasato.audio.parms.RecordVars;
import com.lorrenia.quasato.general.SongFormatter;
import com.lorrenia.quasato.general.bean.SMMediaBean;
import com.lorrenia.quasato.general.recorder.LyricSelectFragment;
import com.lorrenia.quasato.general.recorder.config.RecordDataUtils;
import com.lorrenia.quasato.general.recorder.performance.LyricInfo;
import com.lorrenia.quasato.general.recorder.ui.SMControlTrayView;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.model.UserModel;
import com.lorrenia.quasato.utils.NativeLibLoader;
import com.lorrenia.quasato.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 封装一些基础行为
 */
public final class ChorusHelper {

    /******************************************歌词*******************************************/
    /**
     * 弹出歌词 底部对话框
     */
    public static void showLyricSelect(FragmentManager fm, int containId, LyricInfo dataModel, String songId, String source, int level) {
        // Looking the fragment up by tag lets repeated calls reuse one instance instead of
        // stacking a new fragment each time.
        LyricSelectFragment fragment = (LyricSelectFragment) fm.findFragmentByTag(LyricSelectFragment.TAG);
        try {
            if (null == fragment) {
                fragment = LyricSelectFragment.newInstance(songId, source, level);
                fragment.setLyricInfo(dataModel);
                // A new fragment is added into the given container, and the transaction goes on
                // the back stack so that a later pop or the back key removes it again.
                fm.beginTransaction()
                        .add(containId, fragment, LyricSelectFragment.TAG)
                        .addToBackStack(null)
                        .commit();
            } else {
                // An existing fragment is only shown again, and this show also gets a back stack
                // entry so that hideLyricSelect's pop reverses it; the new dataModel, songId,
                // source and level are not applied in this branch.
                fm.beginTransaction()
                        .addToBackStack(null)
                        .show(fragment)
                        .commit();
            }
        } catch (IllegalStateException e) {
            // FragmentManager throws IllegalStateException when a commit comes after it has saved
            // its state; the dialog is then simply not shown.
            e.printStackTrace();
        }
    }

    /**
     * 隐藏底部歌词选择对话框
     */
    public static boolean hideLyricSelect(FragmentManager fm) {
        LyricSelectFragment fragment = (LyricSelectFragment) fm.findFragmentByTag(LyricSelectFragment.TAG);
        // Popping reverses the latest back stack entry, which is the add or show from
        // showLyricSelect; a hidden or missing fragment leaves the stack alone and returns false,
        // so the caller can handle the event itself.
        if (null != fragment && fragment.isVisible()) {
            fm.popBackStack();
            return true;
        }
        return false;
    }

    /**
     * 歌词选择对话框是否可见
     */
    public static boolean isLyricSelectVisible(FragmentManager fm) {
        LyricSelectFragment fragment = (LyricSelectFragment) fm.findFragmentByTag(LyricSelectFragment.TAG);
        return null != fragment && fragment.isVisible();
    }


    /**
     * Copies media type, song id, singing order and avatars into recordVars, and does nothing
     * unless both arguments are non-null; mediaBean.song must also be non-null because its id is
     * read directly. For a chorus join, player A sings first: with start player 1 the inviter's
     * avatar goes to A, the current user becomes B and the role is 2; with 2 this is mirrored and
     * the role is 1. Any other start value sets no avatar and no role.
     */
    public static void fillChorusParams(SMMediaBean mediaBean, RecordVars recordVars) {
        if (mediaBean != null && recordVars != null) {
            // 这里是合唱的一些参数，要设置上去
            recordVars.setMediaType(mediaBean.getMedia_type());
            recordVars.setSongId(mediaBean.song.id);
            if (mediaBean.isChorusJoin()) {
                // A chorus join requires the inviting user, which is also the avatar fallback
                // below; without it the setup stops with IllegalArgumentException.
                if (mediaBean.getUser() == null) {
                    throw new IllegalArgumentException("the invite user is null exception!");
                }
                if (1 == mediaBean.getStartRecordingPlayer()) { //发起方先唱
                    // The invite user's avatar is preferred, and the bean's own user is the
                    // fallback.
                    if (mediaBean.getUserInvite() != null) {
                        recordVars.setPlayerAUrl(mediaBean.getUserInvite().avatar);
                    } else {
                        recordVars.setPlayerAUrl(mediaBean.getUser().avatar);
                    }
                    // 邀请方后唱 这里特殊处理一下，如果本地当前用户是空，则无法添加头像
                    UserModel model = UserManager.INSTANCE.getCurrentUser();
                    if (null != model) {
                        recordVars.setPlayerBUrl(model.avatar);
                    }
                    recordVars.setPlayRole(2);

                } else if (2 == mediaBean.getStartRecordingPlayer()) { // 邀请方先唱

                    if (mediaBean.getUserInvite() != null) {
                        recordVars.setPlayerBUrl(mediaBean.getUserInvite().avatar);
                    } else {
                        recordVars.setPlayerBUrl(mediaBean.getUser().avatar);
                    }
                    // 发起方后唱 这里特殊处理一下，如果本地当前用户是空，则无法添加头像
                    UserModel model = UserManager.INSTANCE.getCurrentUser();
                    if (null != model) {
                        recordVars.setPlayerAUrl(model.avatar);
                    }
                    recordVars.setPlayRole(1);
                }
                // Collaborator name and avatar are copied for every chorus join, including start
                // values other than 1 or 2.
                recordVars.setCollaboratorUserName(mediaBean.getStartRecordingUserName());
                recordVars.setCollaboratorUserAvatar(mediaBean.getStartRecordingUserAvatar());
            } else {

                // A solo recording or a chorus start always puts the current user in slot A with
                // role 1.
                UserModel model = UserManager.INSTANCE.getCurrentUser();
                if (null != model) {
                    recordVars.setPlayerAUrl(model.avatar);
                }
                recordVars.setPlayRole(1);
            }
            // 设置一下默认的值
            if (recordVars.isAudioOrVideoOnly()) {
                RecordDataUtils.getInstance().setValue(2, 50);
                RecordDataUtils.getInstance().setValue(3, 50);
            }
        }

    }

    /**
     * Returns the signed-in user's avatar, or null when nobody is signed in.
     */
    public static String getAvatarUrl() {
        UserModel model = UserManager.INSTANCE.getCurrentUser();
        if (null != model) {
            return model.avatar;
        }
        return null;
    }

    /**
     * Sends a Recording analytics event under actionType with the given duration; a null bean or a
     * song without a description sends nothing. The custom dimensions use fixed slots: 3 holds the
     * song description, 5 the recording type derived from isSing, and 1 the subscriber label,
     * which is left out when no user is signed in.
     */
    public static void reportRecordingEvent(String actionType, long duration, boolean isSing, SMMediaBean mediaBean) {
        if (mediaBean == null) {
            return;
        }
        if (!SongFormatter.hasDescription(mediaBean.song)) {
            return;
        }

        final Map<Integer, String> customDimension = new HashMap<>(3);
        // 类型组合为歌名_歌手_songId
        String contentType = SongFormatter.formatInfo(mediaBean.getSongName(), mediaBean.getSongerName(), mediaBean.getSongId());
        customDimension.put(3, contentType);
        // 录制类型
        customDimension.put(5, SongFormatter.getMediaTypeName(isSing));
        //订阅标签
        UserModel currentUser = UserManager.INSTANCE.getCurrentUser();
        if (null != currentUser) {
            customDimension.put(1, SongFormatter.getSubscriberLabel(currentUser.isVip));
        }

        RecorderRouter.sendEventWithCustomDimensions(App.INSTANCE, "Recording", actionType, duration, customDimension);
    }

    /**
     * An empty or null oralPath yields a default file name inside the app's record directory;
     * otherwise oralPath itself is returned, after any existing file there has been deleted, so
     * the caller must not still need that file.
     */
    public static String resolveOutputPath(Context context, String oralPath) {
        final String savePath = StorageUtils.getRecordPath(context.getApplicationContext());
        final String outputPath;
        if (TextUtils.isEmpty(oralPath)) {
            outputPath = savePath + File.separator + NativeLibLoader.getDefaultFileName();
        } else {
            // 目标文件如果存在，先删除目标文件
            FileUtils.deleteFile(new File(oralPath));
            outputPath = oralPath;
        }
        return outputPath;
    }

    /**
     * Feeds the pitch view only when singing and MIDI data exist, and otherwise sets the view to
     * GONE; this method never sets it back to VISIBLE, so a view hidden by an earlier call stays
     * hidden.
     */
    public static void updateIntonation(boolean isSing, SMNoteInfo midiInfo, IntonationSurfaceView intonationView) {
        if (isSing) {
            if (midiInfo != null) {
                IntonationData iData = new IntonationData();
                List<IntonationLine> lines = new ArrayList<>();
                for (SMMidiNote note : midiInfo.getNoteList()) {
                    IntonationLine intonationLine = new IntonationLine();
                    // Note times are milliseconds turned into seconds: a note that starts at 1500
                    // ms and lasts 250 ms becomes start 1.5 and duration 0.25.
                    intonationLine.setStartSec((double) (note.getStartTime() / 1000.0F));
                    intonationLine.setDurationScale(note.getDuration() / (float) 1000);
                    // The note's cents value sets the line's height, and the min and max notes
                    // set the vertical range.
                    intonationLine.setActiveColor(note.getCents());
                    lines.add(intonationLine);
                }
                iData.setMaxCents(midiInfo.getMaxNote());
                iData.setMinCents(midiInfo.getMinNote());
                iData.setLines(lines);
                intonationView.setSMIntonationData(iData);
            } else {
                intonationView.setVisibility(View.GONE);
            }
        } else {
            intonationView.setVisibility(View.GONE);
        }
    }

    /**
     * A non-empty guide file path enables the guide on the record button; without one, the tips
     * label is dimmed to half opacity rather than hidden.
     */
    public static void updateGuideVisibility(SMControlTrayView recordBtn, TextView guideTips, String guideFile) {
        boolean isGuideVisiable = !TextUtils.isEmpty(guideFile);
        LogUtils.debug("SMChorusHelper", "SMChorusHelper setdGuideVisiable fileCPath:" + guideFile + ", hasGuide:" + isGuideVisiable);
        recordBtn.setHasGuide(isGuideVisiable);
        if (isGuideVisiable) {
            guideTips.setAlpha(1);
        } else {
            guideTips.setAlpha(0.5f);
        }
    }

}

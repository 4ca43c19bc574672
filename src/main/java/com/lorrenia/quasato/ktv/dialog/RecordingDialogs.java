/*
 * Routes a chosen song or recording to playback by emitting a MediaLogRecord through CacheManager,
 * first asking the user to pick solo or collab when the room allows chorus. showSongChoice wraps a
 * bare song in a Recordings and hands it to showRecordingChoice. That method either emits at once
 * or builds a list dialog whose click handler, onChoiceSelected, fills the same SMMediaBean and
 * emits it. The static dialog field is shared by every call: it holds the dialog on screen and is
 * cleared when that dialog is dismissed or cannot be shown.
 */
package com.lorrenia.quasato.ktv.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;

import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.activity.SearchActivity;
import com.lorrenia.quasato.activity.SingerSongListActivity;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.general.bean.SMMediaBean;
import com.lorrenia.quasato.general.bean.SongBean;
import com.lorrenia.quasato.general.event.MediaLogRecord;
import com.lorrenia.quasato.general.jump.DialogUtilsKt;
import com.lorrenia.quasato.general.view.dialog.ListItemAdapter;
import com.lorrenia.quasato.general.view.dialog.STBaseDialogView;
import com.lorrenia.quasato.ktvinterfacelib.KtvRoomRouter;

import java.util.ArrayList;

public class RecordingDialogs {

    /**
     * The dialog currently showing, or null; each new dialog overwrites it, so onChoiceSelected
     * can only dismiss the latest one.
     */
    public static AlertDialog dialog;

    public static void showSongChoice(Context context, SongBean song, int index, LogRecordBean logRecordBean) {
        Recordings recording = new Recordings();
        recording.song = (song);
        RecordingDialogs.showRecordingChoice(context, recording, index, logRecordBean);
    }

    public static void showRecordingChoice(Context context, Recordings recording, int index, LogRecordBean logRecordBean) {
        if (recording == null) {
            return;
        }
        SMMediaBean mediaBean = new SMMediaBean();
        // A recording without a song does nothing: there is no emit and no dialog.
        if (recording.song != null) {
            // With room chorus off there is nothing to choose, so the bean is emitted straight
            // away as plain audio; unlike the dialog path, setIndex is not called here.
            if (!KtvRoomRouter.isRoomChorusEnable()) {
                mediaBean.setMediaType("audio")
                        .setSong(recording.song)
                        .setRecording(recording.recording)
                        .setUserInvite(recording.user_invite)
                        .setUser(recording.user);
                // In both paths, search and singer song list screens are closed before emitting.
                if (context instanceof SearchActivity) {
                    SearchActivity activity = (SearchActivity) context;
                    activity.finish();
                } else if (context instanceof SingerSongListActivity) {
                    ((SingerSongListActivity) context).finish();
                }
                CacheManager
                        .getInstance()
                        .emit(new MediaLogRecord(mediaBean, logRecordBean));
                return;
            }
            // Solo is always item 0, and the collab item is added only for songs that allow
            // chorus, so the list has one or two entries.
            ArrayList<String> recordingRefItems = new ArrayList<>();
            String soloItemStr = ResourceUtils.getString3(R.string.solo_item);
            String chorusItemStr = ResourceUtils.getString3(R.string.start_collab);
            recordingRefItems.add(soloItemStr);

            if (recording.song.isChorusEnable()) {
                recordingRefItems.add(chorusItemStr);
            }


            String[] items = recordingRefItems.toArray(new String[recordingRefItems.size()]);
            dialog = DialogUtilsKt.createViewDialog(context, new STBaseDialogView.Builder(context)
                    .titleEnable(false)
                    .listAdapter(new ListItemAdapter(items, context))
                    .onItemClickListener((parent, view, position, id) -> onChoiceSelected(recordingRefItems, soloItemStr, chorusItemStr, mediaBean, recording, context, parent, view, position, id, index, logRecordBean))
                    .build(), true);
            if (dialog != null) {
                dialog.setOnDismissListener(dialog -> onDialogDismissed(dialog));
                // An Activity context gets the dialog only while it is active; otherwise the field
                // is reset so no stale dialog is kept. Other contexts get a system alert window,
                // and if that dialog has no window it is neither shown nor cleared.
                if (context instanceof Activity) {
                    if (ActivityUtils.isActive((Activity) context)) {
                        dialog.show();
                    } else {
                        dialog = null;
                    }
                } else if (dialog.getWindow() != null) {
                    dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                    dialog.show();
                }
            }
        }
    }

    private static void onDialogDismissed(DialogInterface dialog) {
        RecordingDialogs.dialog = null;
    }

    private static void onChoiceSelected(ArrayList<String> recordingRefItems, String soloItemStr, String chorusItemStr, SMMediaBean mediaBean, Recordings recording, Context context, AdapterView<?> parent, View view, int position, long id, int index, LogRecordBean logRecordBean) {
        // The clicked position indexes the same list the adapter shows, and its label is matched
        // back to a media type; for example, position 1 holding the collab text gives
        // audio_collab_invite, while a label matching neither keeps the audio default.
        String choice = recordingRefItems.get(position);
        String newMediaType = "audio";
        if (soloItemStr.equals(choice)) {
            newMediaType = "audio";
        } else if (chorusItemStr.equals(choice)) {
            newMediaType = "audio_collab_invite";
        }
        // Dismissing here also fires onDialogDismissed, which sets the field back to null.
        if (dialog != null) {
            dialog.dismiss();
        }
        mediaBean
                .setMediaType(newMediaType)
                .setSong(recording.song)
                .setRecording(recording.recording)
                .setUserInvite(recording.user_invite)
                .setUser(recording.user)
                .setIndex(index);
        if (context instanceof SearchActivity) {
            SearchActivity activity = (SearchActivity) context;
            activity.finish();
        } else if (context instanceof SingerSongListActivity) {
            ((SingerSongListActivity) context).finish();
        }

        CacheManager
                .getInstance()
                .emit(new MediaLogRecord(mediaBean, logRecordBean));
    }
}

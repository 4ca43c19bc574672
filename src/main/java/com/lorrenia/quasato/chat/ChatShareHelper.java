/*
 * Converts a Recordings record into the parcelable ChatRecordingBean that chat messages carry, and
 * opens the page for picking a post or a collab to send. toChatRecording copies the user,
 * recording and song parts separately, so a missing part leaves its fields at their defaults.
 */
package com.lorrenia.quasato.chat;

import android.app.Activity;

import com.lorrenia.quasato.chat.post.SendPostActivity;
import com.lorrenia.quasato.chat.post.collab.SendCollabActivity;
import com.lorrenia.quasato.chatinterfacelib.bean.ChatRecordingBean;
import com.lorrenia.quasato.general.bean.RecordingBean;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.general.bean.SongBean;
import com.lorrenia.quasato.user.model.UserModel;

public class ChatShareHelper {

    /**
     * Type 1 opens the post picker and type 2 the collab picker; any other value opens nothing.
     * The request code is passed through so the caller can match the result in onActivityResult.
     */
    public static void openSendPage(Activity activity, int requestCode, int type) {
        if (type == 1)
            SendPostActivity.launch(activity, requestCode);
        else if (type == 2)
            SendCollabActivity.start(activity, requestCode);
    }

    /**
     * recordings itself must not be null, because its three fields are read before any check.
     */
    static public ChatRecordingBean toChatRecording(Recordings recordings) {
        UserModel user = recordings.user;
        RecordingBean recording = recordings.recording;
        SongBean song = recordings.song;

        ChatRecordingBean chatRecording = new ChatRecordingBean();
        //user
        if (user != null) {
            chatRecording.userId = user.userID;
            chatRecording.avatar = user.avatar;
            chatRecording.stageName = user.stageName;
            chatRecording.isVerified = user.isBlueVerify();
            chatRecording.verifiedInfoModel = user.verifiedInfo;
        }

        //recording
        if (recording != null) {
            chatRecording.coverUrl = recording.cover_image;
            chatRecording.shareDesc = recording.recording_desc;
            chatRecording.recordingId = recording.id;
            // Collab invites get 2 and everything else gets 1, matching the codes noted on
            // ChatRecordingBean.recordingType.
            chatRecording.recordingType = recording.isCollabInvite() ? 2 : 1;
        }

        //song
        if (song != null) {
            chatRecording.songName = song.title;
        }

        // Fields whose source part was null stay null, false or 0.
        return chatRecording;
    }
}

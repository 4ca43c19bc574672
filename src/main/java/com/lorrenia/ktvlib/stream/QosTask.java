/*
 * Builds the statistics sink that tags a KTV room's voice-chat reports with room, user, SDK and
 * system parameters. The constructor stores the room and SDK details and then calls the base
 * init(). createEventSink combines those values with the current user into the parameter string of
 * a StatisticsReporter bucket.
 */
package com.lorrenia.ktvlib.stream;

import android.text.TextUtils;

import com.lorrenia.common.utils.stats.ParamBuilder;
import com.lorrenia.common.utils.stats.StatisticsReporter;
import com.lorrenia.quasato.ktv.bean.RoomBean;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.UserPreferences;
import com.lorrenia.voicechat.BaseVoiceChat;
import com.lorrenia.voicechat.VoiceChatCallback;

public class QosTask extends BaseVoiceChat {
    RoomBean room;
    String sdkType;
    String sdkVersion;

    public QosTask(RoomBean room, String sdkType, String sdkVersion, VoiceChatCallback callback) {
        super(callback);
        this.room = room;
        this.sdkType = sdkType;
        this.sdkVersion = sdkVersion;
        // The fields are assigned before init() because createEventSink reads room, sdkType and
        // sdkVersion, and room must be non-null by the time it runs.
        init();
    }

    @Override
    protected StatisticsReporter.ReportBucket createEventSink() {
        String userId = UserPreferences.INSTANCE.getCurrentUserId();
        ParamBuilder builder = new ParamBuilder();
        builder.putUser(userId, UserManager.instance.getStageName());
        // The session id is the user id joined to the current epoch millis, so user u1 at 123456
        // gives u1_123456 and each sink built gets a new id.
        builder.putParam("session_id", userId + "_" + System.currentTimeMillis());
        builder.putParam("room_id", String.valueOf(room.id));
        builder.putLong("room_level", room.level);
        builder.putLong("audio_codec", room.audioCodec);
        builder.putLong("host_audio_codec", room.hostAudioCodec);
        builder.putLong("is_official_room", room.isOfficialRoom);
        builder.putLong("chat_stream_type", room.chatStreamType);
        // A null or empty SDK type or version is reported as unknown.
        builder.putParam("sdk_type", TextUtils.isEmpty(sdkType) ? "unknown"
                : sdkType);
        builder.putParam("sdk_version", !TextUtils.isEmpty(sdkVersion) ?
                sdkVersion : "unknown");

        builder.putSystemInfo();
        return StatisticsReporter.createBucket("https://streaming-media-qos.example/qos/ktv/multi_chat", builder.toString());
    }

}

package com.lorrenia.standin;

import com.lorrenia.quasato.audio.media_service.SMChatAudioServiceImpl;
import com.lorrenia.quasato.audio.media_service.SMKTVAudioServiceImpl;
import com.lorrenia.quasato.audio.media_service.SMKTVDuetAudioServiceImpl;
import com.lorrenia.quasato.audio.media_service.SMLiveAudioServiceImpl;
import com.lorrenia.quasato.audio.media_service.SMRecorderAudioServiceImpl;
import com.lorrenia.quasato.audio.media_service.SMVocalChallengeServiceImpl;
import com.lorrenia.quasato.audio.server.SMAudioServer;
import com.lorrenia.quasato.controller.SMTTTLiveController;
import com.lorrenia.voicechat.zego.ZegoVoiceAudioPreProcess;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the audio engine's native libraries (c++_shared, smaudio, smvideo), which this
 * machine lacks. robolectric.properties instruments the classes that declare the engine's native
 * methods and utils.NativeLibLoader, so their System.loadLibrary does nothing and their natives
 * answer 0, false or null: nothing is recorded, mixed or played. Here the creators whose handle
 * the code keeps for its later calls answer one, as the device's library does. Listed in
 * robolectric.properties' shadows, so the tests and the start command all get it.
 */
public final class AudioEngineHandles {

    private AudioEngineHandles() {
    }

    /** The audio servers' creator; SMAudioServer refuses every call while its handle is 0. */
    @Implements(SMAudioServer.class)
    public static class Server {
        @Implementation
        protected long nativeCreateServer() {
            return 1L;
        }
    }

    /** The recorder's service (and the voice room services on it). */
    @Implements(SMRecorderAudioServiceImpl.class)
    public static class Recorder {
        @Implementation
        protected long nativeCreateService() {
            return 1L;
        }
    }

    /** The live service, which LiveAudioController builds when a broadcaster goes live. */
    @Implements(SMLiveAudioServiceImpl.class)
    public static class Live {
        @Implementation
        protected long nativeCreateService() {
            return 1L;
        }
    }

    /** The party room's singing service. */
    @Implements(SMKTVAudioServiceImpl.class)
    public static class Ktv {
        @Implementation
        protected long nativeCreateService() {
            return 1L;
        }
    }

    /** The party room's duet service. */
    @Implements(SMKTVDuetAudioServiceImpl.class)
    public static class KtvDuet {
        @Implementation
        protected long nativeCreateService() {
            return 1L;
        }
    }

    /** The voice chat's service. */
    @Implements(SMChatAudioServiceImpl.class)
    public static class Chat {
        @Implementation
        protected long nativeCreateService() {
            return 1L;
        }
    }

    /** The vocal challenge's service. */
    @Implements(SMVocalChallengeServiceImpl.class)
    public static class VocalChallenge {
        @Implementation
        protected long nativeCreateService() {
            return 1L;
        }
    }

    /** The 3T live controller. */
    @Implements(SMTTTLiveController.class)
    public static class TTTLive {
        @Implementation
        protected long nativeCreateTTTController() {
            return 1L;
        }
    }

    /** Zego's media player pre-process, which does nothing while its id is 0. */
    @Implements(className = "com.lorrenia.livelib.room.sdk.zego.ZegoMediaPlayerPreProcess")
    public static class ZegoMediaPlayer {
        @Implementation
        protected long nativeCreateMediaPlayerProcess() {
            return 1L;
        }
    }

    /** Zego's voice chat pre-process. */
    @Implements(ZegoVoiceAudioPreProcess.class)
    public static class ZegoVoice {
        @Implementation
        protected long nativeCreateAudioProcess() {
            return 1L;
        }
    }
}

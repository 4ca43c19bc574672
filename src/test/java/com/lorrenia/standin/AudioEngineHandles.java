package com.lorrenia.standin;

import android.os.SystemClock;

import com.lorrenia.quasato.audio.SMAudioGainProcessor;
import com.lorrenia.quasato.audio.SMMidiNote;
import com.lorrenia.quasato.audio.SMNoteInfo;
import com.lorrenia.quasato.audio.engine.IAudioEngine;
import com.lorrenia.quasato.audio.SMRecordParams;
import com.lorrenia.quasato.audio.media_service.SMAudioService;
import com.lorrenia.quasato.audio.media_service.SMChatAudioServiceImpl;
import com.lorrenia.quasato.audio.media_service.SMKTVAudioServiceImpl;
import com.lorrenia.quasato.audio.media_service.SMKTVDuetAudioServiceImpl;
import com.lorrenia.quasato.audio.media_service.SMLiveAudioServiceImpl;
import com.lorrenia.quasato.audio.media_service.SMRecorderAudioServiceImpl;
import com.lorrenia.quasato.audio.media_service.SMVocalChallengeServiceImpl;
import com.lorrenia.quasato.audio.parms.ICorrectionCallback;
import com.lorrenia.quasato.audio.parms.IPlayEndCallback;
import com.lorrenia.quasato.audio.parms.SMAudioInfo;
import com.lorrenia.quasato.audio.parms.SMAudioServerParam;
import com.lorrenia.quasato.audio.parms.SMSourceParam;
import com.lorrenia.quasato.audio.server.SMAudioServer;
import com.lorrenia.quasato.controller.SMTTTLiveController;
import com.lorrenia.voicechat.zego.ZegoVoiceAudioPreProcess;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

/**
 * Stand-in for the audio engine's native libraries (c++_shared, smaudio, smvideo), which this
 * machine lacks. robolectric.properties instruments the classes that declare the engine's native
 * methods and utils.NativeLibLoader, so their System.loadLibrary does nothing and their natives
 * answer 0, false or null: nothing is recorded, mixed or played. Here the creators whose handle
 * the code keeps for its later calls answer one, as the device's library does, and where a job
 * waits on the engine to go on, the engine's answer comes at once. Listed in
 * robolectric.properties' shadows, so the tests and the start command all get it.
 */
public final class AudioEngineHandles {

    private AudioEngineHandles() {
    }

    /**
     * The audio servers. The creator answers a handle (SMAudioServer refuses every call while it is 0).
     * An accompaniment opened is as long as its file's header says (an MP4/M4A's movie header, as the
     * engine's decoder reads it; 0 for a file it can't read), and plays, with no sound, to the range's
     * end or its own (a server with none, recording a voice alone, plays on): its position runs with
     * the clock from a start or resume to a pause, stop or seek.
     * A recorder writes its take's voice at the take's end, and a mixer its mix at once, as silence:
     * nothing is heard or mixed, but the files that the publish reads are there.
     */
    @Implements(SMAudioServer.class)
    public static class Server {
        private long end;
        /** Whether an accompaniment was opened: without one (a voice alone) the position runs on without an end. */
        private boolean accompanied;
        private long position;
        private long playingSince = -1;
        private boolean recorder;
        private boolean mixer;
        private String vocal;
        private String output;
        private IPlayEndCallback playEnd;

        @Implementation
        protected long nativeCreateServer() {
            return 1L;
        }

        @Implementation
        protected synchronized int nativeSetAacParam(long handle, SMSourceParam source, SMAudioInfo info) throws Exception {
            long length = lengthOf(source.getPath());
            Field duration = SMAudioInfo.class.getDeclaredField("duration");
            duration.setAccessible(true);
            duration.setLong(info, length);
            end = source.getEndTime() > 0 ? Math.min(source.getEndTime(), length) : length;
            accompanied = true;
            position = Math.min(source.getStartTime(), end);
            return 0;
        }

        /**
         * A recorder (the types that record) writes the take; a mixer (the publish's mix of voice and accompaniment)
         * works offline: it mixes to its end at once.
         */
        @Implementation
        protected int nativeInit(long handle, SMAudioServerParam param) {
            recorder = SMAudioServerParam.ServerType.values()[param.getServerType()].name().contains("RECORD");
            mixer = param.getServerType() == SMAudioServerParam.ServerType.MIXER.ordinal();
            return 0;
        }

        /** The voice: where a recorder writes the take, what a mixer mixes. */
        @Implementation
        protected int nativeSetVocalParam(long handle, SMSourceParam source, SMAudioInfo info) {
            vocal = source.getPath();
            return 0;
        }

        /** The guide, which the mixer is handed as its output. */
        @Implementation
        protected int nativeSetGuideParam(long handle, SMSourceParam source, SMAudioInfo info) {
            output = source.getPath();
            return 0;
        }

        /** The song's notes that a take is scored by, as the engine reads them: each note, the highest and the lowest. */
        @Implementation
        protected int nativeSetScoreParams(long handle, int[] notes, int noteCount, int[] sentences, int sentenceCount,
                                           int[] words, int wordCount, SMNoteInfo info) {
            ArrayList<SMMidiNote> list = new ArrayList<>();
            for (int i = 0; i < noteCount; i++) {
                SMMidiNote note = new SMMidiNote();
                note.setStartTime(notes[i * 3]);
                note.setDuration(notes[i * 3 + 1]);
                note.setCents(notes[i * 3 + 2]);
                list.add(note);
                info.setMaxNote(i == 0 ? note.getCents() : Math.max(info.getMaxNote(), note.getCents()));
                info.setMinNote(i == 0 ? note.getCents() : Math.min(info.getMinNote(), note.getCents()));
            }
            info.setNoteList(list);
            info.setValidSentenceNum(sentenceCount);
            return 0;
        }

        @Implementation
        protected int nativeSetPlayEndCallback(long handle, IPlayEndCallback callback) {
            playEnd = callback;
            return 0;
        }

        @Implementation
        protected synchronized int nativeStart(long handle) {
            playingSince = SystemClock.uptimeMillis();
            if (mixer && playEnd != null) {
                silence(output, end);
                playEnd.onPlayEnd();
            }
            return 0;
        }

        /** The take's end: the recorder writes its voice out, silent, as long as the take. */
        @Implementation
        protected int nativeResetIO(long handle) {
            if (recorder) {
                silence(vocal, nativeGetDisplayTimeMs(handle));
            }
            return 0;
        }

        @Implementation
        protected int nativeResume(long handle) {
            return nativeStart(handle);
        }

        @Implementation
        protected synchronized int nativePause(long handle) {
            position = nativeGetDisplayTimeMs(handle);
            playingSince = -1;
            return 0;
        }

        @Implementation
        protected void nativeStop(long handle) {
            nativePause(handle);
        }

        @Implementation
        protected synchronized int nativeSeek(long handle, long start, long until) {
            position = Math.min(start, limit());
            playingSince = playingSince < 0 ? -1 : SystemClock.uptimeMillis();
            return 0;
        }

        @Implementation
        protected synchronized long nativeGetDisplayTimeMs(long handle) {
            return playingSince < 0 ? position : Math.min(limit(), position + SystemClock.uptimeMillis() - playingSince);
        }

        private long limit() {
            return accompanied ? end : Long.MAX_VALUE;
        }

        /** Writes a WAV file of silence (8 kHz, mono, 16 bits) as long as given. */
        private static void silence(String path, long ms) {
            int size = (int) (ms * 16);
            ByteBuffer wav = ByteBuffer.allocate(44 + size).order(ByteOrder.LITTLE_ENDIAN);
            wav.put("RIFF".getBytes()).putInt(36 + size).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                    .putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(size);
            try {
                Files.write(Paths.get(path), wav.array());
            } catch (IOException | RuntimeException unwritable) {
                // no file, as where the engine can't write one
            }
        }

        /**
         * The length in milliseconds in an MP4/M4A file's movie header ('mvhd': its time scale and duration), the
         * file at a path or a URL (file, http: the host's media player reads it so too).
         */
        static long lengthOf(String path) {
            try {
                URLConnection source = (path.contains("://") ? new URL(path) : Paths.get(path).toUri().toURL()).openConnection();
                source.setConnectTimeout(5000);
                source.setReadTimeout(5000);
                byte[] file;
                try (InputStream in = source.getInputStream()) {
                    file = in.readAllBytes();
                }
                int at = new String(file, StandardCharsets.ISO_8859_1).indexOf("mvhd") + 4;
                if (at < 4) {
                    return 0L;
                }
                boolean wide = file[at] == 1;
                ByteBuffer header = ByteBuffer.wrap(file);
                header.position(at + (wide ? 20 : 12));
                long scale = header.getInt();
                return (wide ? header.getLong() : header.getInt() & 0xffffffffL) * 1000 / scale;
            } catch (IOException | RuntimeException unreadable) {
                return 0L;
            }
        }
    }

    /**
     * The gain processor: it gains a take's voice (a 16-bit WAV) at once, as the device's does
     * over a while, and says it has finished.
     */
    @Implements(SMAudioGainProcessor.class)
    public static class Gain {
        private String source;
        private String output;
        private float gain;
        private ICorrectionCallback callback;

        @Implementation
        protected int native_init(String source, String output, float gain) {
            this.source = source;
            this.output = output;
            this.gain = gain;
            return 0;
        }

        @Implementation
        protected int native_setCallback(ICorrectionCallback callback) {
            this.callback = callback;
            return 0;
        }

        @Implementation
        protected int native_start() {
            try {
                ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(Paths.get(source))).order(ByteOrder.LITTLE_ENDIAN);
                for (int at = 44; at + 1 < wav.limit(); at += 2) {
                    wav.putShort(at, (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, wav.getShort(at) * gain)));
                }
                Files.write(Paths.get(output), wav.array());
                callback.onFinish(0);
            } catch (IOException | RuntimeException unreadable) {
                callback.onFinish(-1);
            }
            return 0;
        }
    }

    /** The services' position, which the engine's own services move (the recorder's, below). */
    @Implements(SMAudioService.class)
    public static class Service {
        @Implementation
        protected double getDisplayPosition(long handle) {
            return position();
        }

        long position() {
            return 0L;
        }
    }

    /**
     * The recorder's service (and the voice room and party room services on it): a take's position runs
     * with the clock from its start (record status 1) to its end (4).
     */
    @Implements(SMRecorderAudioServiceImpl.class)
    public static class Recorder extends Service {
        private long since = -1;
        private long position;

        @Implementation
        protected long nativeCreateService() {
            return 1L;
        }

        @Implementation
        protected synchronized void onRecord(long handle, SMRecordParams params) throws Exception {
            Field status = SMRecordParams.class.getDeclaredField("status");
            status.setAccessible(true);
            if (status.getInt(params) == 1 && since < 0) {
                since = SystemClock.uptimeMillis();
            } else if (status.getInt(params) == 4 && since >= 0) {
                position = position();
                since = -1;
            }
        }

        @Override
        synchronized long position() {
            return since < 0 ? position : position + SystemClock.uptimeMillis() - since;
        }
    }

    /**
     * The live service, which LiveAudioController builds when a broadcaster goes live. An
     * accompaniment started in the live plays no sound: it starts and finishes at once, as the
     * engine reports a file played to its end, so the live's song moves on.
     */
    @Implements(SMLiveAudioServiceImpl.class)
    public static class Live {
        private IAudioEngine.LiveAccompanyCallback accompanyCallback;

        @Implementation
        protected long nativeCreateService() {
            return 1L;
        }

        @Implementation
        protected void nativeSetLiveAccompanyCallback(long handle, IAudioEngine.LiveAccompanyCallback callback) {
            accompanyCallback = callback;
        }

        @Implementation
        protected void startAccompany(long handle, String path) {
            playToEnd();
        }

        @Implementation
        protected void startAccompany(long handle, String leftPath, String rightPath) {
            playToEnd();
        }

        private void playToEnd() {
            if (accompanyCallback != null) {
                accompanyCallback.playCallback(IAudioEngine.LiveAccompanyCallback.ACCOMPANY_STATE_START);
                accompanyCallback.playCallback(IAudioEngine.LiveAccompanyCallback.ACCOMPANY_STATE_FINISH);
            }
        }
    }

    /** The party room's singing service. */
    @Implements(SMKTVAudioServiceImpl.class)
    public static class Ktv extends Recorder {
        @Implementation
        protected long nativeCreateService() {
            return 1L;
        }
    }

    /** The party room's duet service. */
    @Implements(SMKTVDuetAudioServiceImpl.class)
    public static class KtvDuet extends Ktv {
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

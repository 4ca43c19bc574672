/*
 * Groups the callback interfaces through which the engine reports encoded audio data, codec
 * configuration, accompaniment playback state, score changes and measured delay.
 */
package com.lorrenia.quasato.audio.engine;

public interface IAudioEngine {

    interface AudioDataCallback {
        void onData(byte[] buffer, int size, long presentationTimeUs, long flags);

        void onCodecConfig(byte[] buffer);
    }

    interface LiveAccompanyCallback {
        /**
         * Values passed to playCallback to report the accompaniment's playback state.
         */
        int ACCOMPANY_STATE_START = 1;
        int ACCOMPANY_STATE_PAUSE = 2;
        int ACCOMPANY_STATE_RESUME = 3;
        int ACCOMPANY_STATE_STOP = 4;
        int ACCOMPANY_STATE_FINISH = 5;
        int ACCOMPANY_STATE_UNKNOW = 6;
        // for accompany state
        void playCallback(int accompanyState);
    }

    interface ScoreChangedCallback {
        void onScoreChanged(int currentScore, int tScore);
    }

    interface DelayTestCallback {
        void onDelayTimeTested(int delayTime);
    }
}

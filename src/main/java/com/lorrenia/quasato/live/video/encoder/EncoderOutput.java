package com.lorrenia.quasato.live.video.encoder;

public interface EncoderOutput {

    interface OutputListener {

        void onSetup(boolean success);

        void onConfig(byte[] data);

        /**
         * callback encoded video data.
         * @param data encoded data
         * @param length data size
         * @param frameType 42 for a key frame, 41 otherwise
         * @param timestamp video timestamp (100-nanosecond units)
         * @param duration video duration
         */
        void onFrame(byte[] data, int length, int frameType, long timestamp, long duration);

    }

    void setOutputListener(OutputListener l);
}

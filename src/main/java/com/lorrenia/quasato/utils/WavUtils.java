package com.lorrenia.quasato.utils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads a WAV file's header: its format chunk (channels, sample rate, bits per sample) and the
 * size of its data chunk.
 */
public class WavUtils {

    public static class WavHeaderInfo {
        private final int channelCount;
        private final int sampleRate;
        private final int bitsPerSample;
        private final long dataSize;

        WavHeaderInfo(int channelCount, int sampleRate, int bitsPerSample, long dataSize) {
            this.channelCount = channelCount;
            this.sampleRate = sampleRate;
            this.bitsPerSample = bitsPerSample;
            this.dataSize = dataSize;
        }

        public int getChannelCount() {
            return channelCount;
        }

        public int getSampleRate() {
            return sampleRate;
        }

        public int getBitsPerSample() {
            return bitsPerSample;
        }

        public long getDataSize() {
            return dataSize;
        }

        @Override
        public String toString() {
            return "WavHeaderInfo{channels=" + channelCount + ", sampleRate=" + sampleRate
                    + ", bits=" + bitsPerSample + ", dataSize=" + dataSize + '}';
        }
    }

    /** The header, or null when the file is not a RIFF WAVE file with a format and a data chunk. */
    public static WavHeaderInfo readHeader(File file) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            byte[] id = new byte[4];
            if (raf.length() < 12) {
                return null;
            }
            raf.readFully(id);
            if (!"RIFF".equals(new String(id, "US-ASCII"))) {
                return null;
            }
            raf.skipBytes(4);
            raf.readFully(id);
            if (!"WAVE".equals(new String(id, "US-ASCII"))) {
                return null;
            }
            int channels = 0;
            int sampleRate = 0;
            int bits = 0;
            while (raf.getFilePointer() + 8 <= raf.length()) {
                raf.readFully(id);
                long size = Integer.reverseBytes(raf.readInt()) & 0xffffffffL;
                String chunk = new String(id, "US-ASCII");
                if ("fmt ".equals(chunk)) {
                    raf.skipBytes(2);
                    channels = Short.reverseBytes(raf.readShort());
                    sampleRate = Integer.reverseBytes(raf.readInt());
                    raf.skipBytes(6);
                    bits = Short.reverseBytes(raf.readShort());
                    raf.seek(raf.getFilePointer() + size - 16 + (size & 1));
                } else if ("data".equals(chunk)) {
                    return channels > 0 ? new WavHeaderInfo(channels, sampleRate, bits, size) : null;
                } else {
                    raf.seek(raf.getFilePointer() + size + (size & 1));
                }
            }
            return null;
        }
    }
}

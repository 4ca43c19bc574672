// Stand-in for the JNI class of the stari native streaming library (libstari): the FLV audio tag
// header is written here in Java.
package sdk.stari.flv;

class JNIAudioDataHeader
{
    /**
     * FLV AudioTagHeader: sound format (4 bits), rate (2), size (1) and type (1, 0 mono, 1 stereo);
     * for AAC (format 10) the packet type follows.
     */
    byte[] encode(int format, int sampleRate, int sampleSize, int channelCount, int packetType)
    {
        int soundType = channelCount > 1 ? 1 : 0;
        byte first = (byte) (((format & 0x0F) << 4) | ((sampleRate & 0x03) << 2) | ((sampleSize & 0x01) << 1) | soundType);
        if (format != 10)
            return new byte[] { first };
        return new byte[] { first, (byte) packetType };
    }
}

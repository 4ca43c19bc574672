// Stand-in for the JNI class of the stari native streaming library (libstari): the FLV video tag
// header is written here in Java.
package sdk.stari.flv;

class JNIVideoDataHeader
{
    /**
     * FLV VideoTagHeader: frame type (4 bits) and codec id (4 bits); for AVC (codec 7) the packet
     * type and a signed 24-bit composition time follow.
     */
    byte[] encode(int frameType, int codecId, int packetType, long compositionTime)
    {
        byte first = (byte) (((frameType & 0x0F) << 4) | (codecId & 0x0F));
        if (codecId != 7)
            return new byte[] { first };
        return new byte[] { first, (byte) packetType, (byte) (compositionTime >> 16), (byte) (compositionTime >> 8), (byte) compositionTime };
    }
}

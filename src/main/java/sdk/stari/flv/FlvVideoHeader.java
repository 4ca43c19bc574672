/*
 * Holds the fields of an FLV video tag header, each changeable through a setter, and encodes them
 * with a native encoder.
 */
package sdk.stari.flv;

public class FlvVideoHeader
{
    private JNIVideoDataHeader encoder = new JNIVideoDataHeader();

    private int frameType;//4 1, key; 2, inter
    private int codecId;//4 avc set to 7
    private int packetType;//8 0, Header; 1, Body
    private long compositionTime;//24
    
    public FlvVideoHeader()
    {
        // Defaults to frameType 1, packetType 0 and compositionTime 0. The codec ID comes from the
        // next constructor in the chain.
        this(1, 0, 0);
    }
    
    public FlvVideoHeader(int frameType, int packetType, long compositionTime)
    {
        // Fills in codecId 7 whenever the caller omits it.
        this(frameType, 7, packetType, compositionTime);
    }
    
    public FlvVideoHeader(int frameType, int codecId, int packetType, long compositionTime)
    {
        this.frameType = frameType;
        this.codecId = codecId;
        this.packetType = packetType;
        this.compositionTime = compositionTime;
    }
    
    public void setFrameType(int frameType)
    {
        this.frameType = frameType;
    }

    public void setCodecId(int codecId)
    {
        this.codecId = codecId;
    }

    public void setPacketType(int packetType)
    {
        this.packetType = packetType;
    }

    public void setCompositionTime(long compositionTime)
    {
        this.compositionTime = compositionTime;
    }
    
    /**
     * Uses whatever the fields hold at call time. For example, after setPacketType(1) the next
     * encode carries packetType 1.
     */
    public byte[] encode()
    {
        return encoder.encode(frameType, codecId, packetType, compositionTime);
    }
}

/*
 * Holds the fields of an FLV audio tag header and passes them to a native encoder to get the
 * header bytes.
 */
package sdk.stari.flv;

public class FlvAudioHeader
{
    private JNIAudioDataHeader encoder = new JNIAudioDataHeader();

    private int format;//4
    private int sampleRate;//2
    private int sampleSize;//1
    private int channelCount;//1 mono, 2 stereo
    
    private int packetType;//8 0, Header; 1, Body
    
    public FlvAudioHeader()
    {
        // The default packetType is 0.
        this(0);
    }
    
    public FlvAudioHeader(int packetType)
    {
        // Every other field gets a fixed default: format 10, sampleRate 3, sampleSize 1,
        // channelCount 1.
        this(10, 3, 1, 1, packetType);
    }
    
    public FlvAudioHeader(int format, int sampleRate, int sampleSize, int channelCount, int packetType)
    {
        this.format = format;
        this.sampleRate = sampleRate;
        this.sampleSize = sampleSize;
        this.channelCount = channelCount;
        this.packetType = packetType;
    }

    public void setChannelCount(int channelCount)
    {
        this.channelCount = channelCount;
    }
    
    public byte[] encode()
    {
        // Reads the current fields on every call, so a later setChannelCount changes what the next
        // encode produces.
        return encoder.encode(format, sampleRate, sampleSize, channelCount, packetType);
    }
}

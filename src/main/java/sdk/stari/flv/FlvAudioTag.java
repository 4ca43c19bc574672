/*
 * Joins an audio header and a body into one byte array, with the header bytes first.
 */
package sdk.stari.flv;

public class FlvAudioTag
{
    private FlvAudioHeader audioHeader;
    private byte[] body;
    
    public FlvAudioTag()
    {
        
    }
    
    public FlvAudioTag(FlvAudioHeader header, byte[] audioBytes)
    {
        audioHeader = header;
        body = audioBytes;
    }
    
    public byte[] toBytes()
    {
        // Returns null when either part is missing, so a tag built with the no-argument
        // constructor always gives null.
        if (audioHeader == null || body == null)
            return null;
        
        // The header is encoded again on each call rather than cached. Example: a 2-byte header
        // and a 100-byte body give a 102-byte packet.
        byte[] headerBytes = audioHeader.encode();
        byte[] packet = new byte[headerBytes.length + body.length];
        System.arraycopy(headerBytes, 0, packet, 0, headerBytes.length);
        System.arraycopy(body, 0, packet, headerBytes.length, body.length);
        return packet;
    }
}

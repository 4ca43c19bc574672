/*
 * Joins a video header and a body into one byte array, with the header bytes placed first.
 */
package sdk.stari.flv;

public class FlvVideoTag
{
    private FlvVideoHeader header;
    private byte[] body;
    
    public FlvVideoTag()
    {
        
    }

    public FlvVideoTag(FlvVideoHeader videoHeader, byte[] videoBody)
    {
        header = videoHeader;
        body = videoBody;
    }
    
    public byte[] toBytes()
    {
        // Returns null when either part is missing, so the no-argument constructor always gives a
        // null result.
        if (header == null || body == null)
            return null;

        // The header is encoded afresh on each call. Example: a 5-byte header and a 300-byte body
        // give a 305-byte packet.
        byte[] headerBytes = header.encode();
        byte[] packet = new byte[headerBytes.length + body.length];
        System.arraycopy(headerBytes, 0, packet, 0, headerBytes.length);
        System.arraycopy(body, 0, packet, headerBytes.length, body.length);
        return packet;
    }
}

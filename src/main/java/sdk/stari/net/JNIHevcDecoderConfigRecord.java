/*
 * Exposes a native encoder that turns the given HEVC sequence bytes into a decoder configuration
 * record.
 */
package sdk.stari.net;

public class JNIHevcDecoderConfigRecord {
    public static native byte[] encode(byte[] hevcSeqStartCode);
}

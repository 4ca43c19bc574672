package sdk.stari.avc;

/**
 * Holds one NAL unit's bytes plus a key-frame flag; the array is stored as passed, not copied.
 */
public class NalUnit
{
    private byte[]  data;
    private boolean keyFrame;

    public NalUnit(byte[] d, boolean k)
    {
        data = d;
        keyFrame = k;
    }

    /* H.264
    * NAL Unit Type Class
    *0  Unspecified
    *1  Coded slice of a non-IDR picture
    *
    *2  Coded slice data partition A
    *3  Coded slice data partition B
    *4  Coded slice data partition C
    *
    *5  Coded slice of an IDR picture
    *
    *6  Supplemental enhancement information (SEI)
    *7  Sequence parameter set
    *8  Picture parameter set
    *
    *9  Access unit delimiter
    *10 End_of_sequence
    *11 End_of_stream
    *12 Filler data
    *13 Sequence parameter set extension
    *14 Prefix nal unit
    *15 Subset sequence parameter set
    .### Reserved units
    *16..18  Reserved
    *19 Coded slice of an auxiliary coded picture without partitioning
    *20 Coded slice extension
    *21..23 Reserved
    .### Unspecified units
    *24..31  Unspecified
    */
    public int getNalType()
    {
        // The low five bits of the first byte hold the NAL unit type, so the result is always
        // 0..31; an empty array throws.
        return this.data[0] & 0x1F;
    }

    public byte[] getBytes()
    {
        return this.data;
    }
}

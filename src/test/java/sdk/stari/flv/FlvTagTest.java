package sdk.stari.flv;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class FlvTagTest {

    @Test
    public void videoTagCarriesAvcHeaderBeforeBody() {
        FlvVideoHeader header = new FlvVideoHeader(1, 1, 0x010203);
        byte[] tag = new FlvVideoTag(header, new byte[]{9, 8}).toBytes();
        // key frame (1) and AVC (7), NALU packet, composition time 0x010203
        assertArrayEquals(new byte[]{0x17, 1, 1, 2, 3, 9, 8}, tag);

        header.setFrameType(2);
        header.setPacketType(0);
        header.setCompositionTime(0);
        assertArrayEquals(new byte[]{0x27, 0, 0, 0, 0}, header.encode());
    }

    @Test
    public void audioTagCarriesAacHeaderBeforeBody() {
        FlvAudioHeader header = new FlvAudioHeader(1);
        // AAC (10), 44 kHz (3), 16 bit (1), mono, raw packet
        assertArrayEquals(new byte[]{(byte) 0xAE, 1, 5}, new FlvAudioTag(header, new byte[]{5}).toBytes());
        header.setChannelCount(2);
        assertArrayEquals(new byte[]{(byte) 0xAF, 1}, header.encode());
    }
}

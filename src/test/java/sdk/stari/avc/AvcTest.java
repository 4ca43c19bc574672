package sdk.stari.avc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.Test;

public class AvcTest {
    private static final byte[] SPS = {0x67, 0x42, (byte) 0xC0, 0x1F, 0x1A};
    private static final byte[] PPS = {0x68, (byte) 0xCE, 0x3C, (byte) 0x80};
    private static final byte[] IDR = {0x65, (byte) 0x88, (byte) 0x84, 0x21};

    @Test
    public void decoderConfigRecordReadsBack() {
        AvcDecoderConfigRecord record = new AvcDecoderConfigRecord();
        record.setConfigurationVersion(1);
        record.setProfileIndicator(SPS[1]);
        record.setProfileCompatibility(SPS[2] & 0xFF);
        record.setLevelIndicator(SPS[3]);
        record.setLengthSize(4);
        record.addSps(SPS);
        record.addPps(PPS);

        ByteBuffer in = ByteBuffer.wrap(record.encode());
        assertEquals(1, in.get());
        assertEquals(0x42, in.get());
        assertEquals((byte) 0xC0, in.get());
        assertEquals(0x1F, in.get());
        assertEquals(4, (in.get() & 0x03) + 1);
        assertEquals(1, in.get() & 0x1F);
        byte[] sps = new byte[in.getShort()];
        in.get(sps);
        assertArrayEquals(SPS, sps);
        assertEquals(1, in.get());
        byte[] pps = new byte[in.getShort()];
        in.get(pps);
        assertArrayEquals(PPS, pps);
        assertEquals(0, in.remaining());
    }

    @Test
    public void byteStreamSplitsIntoNalUnitsAndSampleIsLengthPrefixed() {
        byte[] stream = concat(new byte[]{0, 0, 0, 1}, SPS, new byte[]{0, 0, 0, 1}, PPS, new byte[]{0, 0, 1}, IDR);
        NalByteStream nals = new NalByteStream();
        assertEquals(3, nals.feed(stream, true));

        AvcSampleBuffer sample = new AvcSampleBuffer();
        int[] types = new int[3];
        for (int i = 0; i < 3; i++) {
            NalUnit unit = nals.pop();
            types[i] = unit.getNalType();
            sample.add(unit);
        }
        assertNull(nals.pop());
        assertArrayEquals(new int[]{7, 8, 5}, types);
        assertEquals(3, sample.count());
        assertArrayEquals(concat(new byte[]{0, 0, 0, 5}, SPS, new byte[]{0, 0, 0, 4}, PPS, new byte[]{0, 0, 0, 4}, IDR),
                sample.encode());
    }

    private static byte[] concat(byte[]... parts) {
        byte[] all = new byte[0];
        for (byte[] part : parts) {
            int at = all.length;
            all = Arrays.copyOf(all, at + part.length);
            System.arraycopy(part, 0, all, at, part.length);
        }
        return all;
    }
}

// Stand-in for the JNI class of the stari native streaming library (libstari): the
// AVCDecoderConfigurationRecord (ISO/IEC 14496-15) is written here in Java.
package sdk.stari.avc;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

class JNIDecoderConfigurationRecord
{
    private static class Record
    {
        int version = 1, profile, compatibility, level, lengthSize = 4;
        final List<byte[]> sps = new ArrayList<>(), pps = new ArrayList<>();
    }

    long create() { return JNIHandles.put(new Record()); }
    void release(long handle) { JNIHandles.release(handle); }

    void setConfigurationVersion(long handle, int ver) { record(handle).version = ver; }
    void setProfileIndicator(long handle, int profile) { record(handle).profile = profile; }
    void setProfileCompatibility(long handle, int compatibility) { record(handle).compatibility = compatibility; }
    void setLevelIndicator(long handle, int level) { record(handle).level = level; }
    void setLengthSize(long handle, int size) { record(handle).lengthSize = size; }
    void putSPS(long handle, byte[] sps) { record(handle).sps.add(sps); }
    void putPPS(long handle, byte[] pps) { record(handle).pps.add(pps); }

    byte[] encode(long handle)
    {
        Record r = record(handle);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(r.version);
        out.write(r.profile);
        out.write(r.compatibility);
        out.write(r.level);
        out.write(0xFC | ((r.lengthSize - 1) & 0x03));
        out.write(0xE0 | (r.sps.size() & 0x1F));
        writeSets(out, r.sps);
        out.write(r.pps.size());
        writeSets(out, r.pps);
        return out.toByteArray();
    }

    private static void writeSets(ByteArrayOutputStream out, List<byte[]> sets)
    {
        for (byte[] set : sets)
        {
            out.write(set.length >> 8);
            out.write(set.length);
            out.write(set, 0, set.length);
        }
    }

    private static Record record(long handle) { return JNIHandles.get(handle); }
}

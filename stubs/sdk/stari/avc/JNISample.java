// Stand-in for the JNI class of the stari native streaming library (libstari): NAL units are
// collected and written as one AVC sample, each unit behind its 4-byte big-endian length.
package sdk.stari.avc;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

class JNISample
{
    long create(int capacity) { return JNIHandles.put(new ArrayList<byte[]>(capacity)); }
    void release(long handle) { JNIHandles.release(handle); }

    int count(long handle) { return units(handle).size(); }
    void put(long handle, byte[] unit) { units(handle).add(unit); }

    byte[] encode(long handle)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] unit : units(handle))
        {
            out.write(unit.length >>> 24);
            out.write(unit.length >> 16);
            out.write(unit.length >> 8);
            out.write(unit.length);
            out.write(unit, 0, unit.length);
        }
        return out.toByteArray();
    }

    private static List<byte[]> units(long handle) { return JNIHandles.get(handle); }
}

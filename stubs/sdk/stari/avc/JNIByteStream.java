// Stand-in for the JNI class of the stari native streaming library (libstari): an Annex B byte
// stream (units behind 00 00 01 or 00 00 00 01 start codes) is split into NAL units in Java.
package sdk.stari.avc;

import java.util.ArrayDeque;
import java.util.Arrays;

class JNIByteStream
{
    private static class Unit
    {
        final byte[] bytes;
        final boolean key;

        Unit(byte[] bytes, boolean key) { this.bytes = bytes; this.key = key; }
    }

    long create() { return JNIHandles.put(new ArrayDeque<Unit>()); }
    void release(long handle) { JNIHandles.release(handle); }

    int count(long handle) { return units(handle).size(); }

    byte[] pop(long handle, boolean[] isKey)
    {
        Unit unit = units(handle).poll();
        if (unit == null)
            return null;
        isKey[0] = unit.key;
        return unit.bytes;
    }

    /** Queues every unit of bytes and returns how many were found. */
    int decode(long handle, byte[] bytes, boolean isKey)
    {
        ArrayDeque<Unit> queue = units(handle);
        int found = 0;
        int start = -1;
        int i = 0;
        while (i + 2 < bytes.length)
        {
            if (bytes[i] == 0 && bytes[i + 1] == 0 && bytes[i + 2] == 1)
            {
                if (start >= 0)
                    found += add(queue, bytes, start, i, isKey);
                start = i + 3;
                i += 3;
            }
            else
            {
                i++;
            }
        }
        if (start >= 0)
            found += add(queue, bytes, start, bytes.length, isKey);
        return found;
    }

    private static int add(ArrayDeque<Unit> queue, byte[] bytes, int from, int to, boolean isKey)
    {
        // A zero before the next start code belongs to a four-byte start code.
        while (to > from && bytes[to - 1] == 0)
            to--;
        if (to <= from)
            return 0;
        queue.add(new Unit(Arrays.copyOfRange(bytes, from, to), isKey));
        return 1;
    }

    private static ArrayDeque<Unit> units(long handle) { return JNIHandles.get(handle); }
}

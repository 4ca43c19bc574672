// Part of the stand-in for the stari native streaming library (libstari): the native handles of
// the JNI classes of this package are kept in a Java table.
package sdk.stari.avc;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class JNIHandles
{
    private static final AtomicLong next = new AtomicLong(1);
    private static final Map<Long, Object> objects = new ConcurrentHashMap<>();

    static long put(Object object)
    {
        long handle = next.getAndIncrement();
        objects.put(handle, object);
        return handle;
    }

    @SuppressWarnings("unchecked")
    static <T> T get(long handle)
    {
        return (T) objects.get(handle);
    }

    static void release(long handle)
    {
        objects.remove(handle);
    }
}

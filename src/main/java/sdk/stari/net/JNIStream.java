/*
 * Declares the native stream-service calls: registration, stream creation, client info, access
 * hosts and flag options. It also carries package-private result fields that createStream's caller
 * reads once the call returns.
 */
package sdk.stari.net;

public class JNIStream
{
    /**
     * A plain holder of package-private fields. getHosts and setHosts take untyped Object
     * parameters.
     */
    public static class JNIHostInfo
    {
        String   uid;
        String[] hosturls;
        String[] hostids;
        String   token;
    }

    /**
     * These fields are read by CreateStreamThread after createStream returns. A result of 200 with
     * an empty reason counts as success there.
     */
    String pushUrl;
    String streamUrl;
    int    result;
    String reason;

    static native long register(Object IEngine, byte[] url, byte[] appId);
    native int createStream(byte[] url, byte[] clientId, boolean usePush, byte[] uid, String[] ids, int flags, Object entry);

    static native void setClientInfo(byte[] appId, byte[] appKey, byte[] device, byte[] brand, byte[] platform, byte[] system, byte[] network, byte[] version);

    static native boolean addStreamAccessHost(byte[] host);
    static native boolean removeStreamAccessHost(byte[] host);

    static native void setFlagsOption(byte[] key, byte[] value);

    static native int getHosts(Object IEntry);
    static native int setHosts(Object hosts);
}

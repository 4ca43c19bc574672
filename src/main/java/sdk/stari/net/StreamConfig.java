package sdk.stari.net;

import android.net.Uri;

import java.util.EnumMap;
import java.util.Map;

/**
 * Process-wide stream settings: client identity, access host per channel, flags and the resolved
 * stream hosts of the native library.
 */
public class StreamConfig
{
    public enum ChannelType
    {
        LIVE,
        KTV
    }

    private static final Map<ChannelType, String> accessHosts = new EnumMap<>(ChannelType.class);

    public static void setClientInfo(StreamEndpoints info)
    {
        JNIStream.setClientInfo(bytes(info.uid), bytes(info.token), bytes(info.hostUrl), bytes(info.streamId),
                bytes(info.streamKey), bytes(info.protocol), bytes(info.appName), bytes(info.region));
    }

    public static void setTimeouts(int timeoutMs)
    {
        setFlag("timeout", String.valueOf(timeoutMs));
    }

    public static void setFlag(String key, String value)
    {
        JNIStream.setFlagsOption(bytes(key), bytes(value));
    }

    public static synchronized void setAccessHost(ChannelType type, Uri host)
    {
        accessHosts.put(type, host.toString());
    }

    public static synchronized String getAccessHost(ChannelType type)
    {
        return accessHosts.get(type);
    }

    /**
     * Fills hosts with the resolved host url of each host id and returns the user they were
     * resolved for.
     */
    public static String getHosts(Map<String, String> hosts)
    {
        JNIStream.JNIHostInfo info = new JNIStream.JNIHostInfo();
        JNIStream.getHosts(info);
        for (int i = 0; info.hostids != null && i < info.hostids.length; i++)
        {
            hosts.put(info.hostids[i], info.hosturls[i]);
        }
        return info.uid;
    }

    public static void setHosts(String uid, String token, Map<String, String> hosts)
    {
        JNIStream.JNIHostInfo info = new JNIStream.JNIHostInfo();
        info.uid = uid;
        info.token = token;
        info.hostids = hosts.keySet().toArray(new String[0]);
        info.hosturls = new String[info.hostids.length];
        for (int i = 0; i < info.hostids.length; i++)
        {
            info.hosturls[i] = hosts.get(info.hostids[i]);
        }
        JNIStream.setHosts(info);
    }

    private static byte[] bytes(String value)
    {
        return value == null ? new byte[0] : value.getBytes();
    }
}

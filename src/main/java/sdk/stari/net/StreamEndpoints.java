/*
 * A plain record of endpoint and credential strings for a stream.
 */
package sdk.stari.net;

public class StreamEndpoints
{
    public String  uid;
    public String  token;

    public String  hostUrl;

    public String  streamId;
    public String  streamKey;
    public String  protocol;
    public String  appName;
    public String  region;

    /**
     * Stores each argument exactly as given, with no checks. The fields are public and stay
     * mutable afterwards.
     */
    public StreamEndpoints(String uid, String token, String hostUrl, String streamId, String streamKey, String protocol, String appName, String region)
    {
        this.uid = uid;
        this.token = token;
        this.hostUrl = hostUrl;
        this.streamId = streamId;
        this.streamKey = streamKey;
        this.protocol = protocol;
        this.appName = appName;
        this.region = region;
    }
}

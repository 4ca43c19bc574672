/*
 * Runs one native stream-creation request on its own thread and reports the outcome to a Callback.
 * The constructor stores its arguments and starts the thread. run then looks up the access host
 * for the channel type and calls JNIStream.createStream. It reports exactly one onSucceeded or
 * onFailed unless cancel has cleared the listener first. The listener is read under this object's
 * lock, which cancel also holds.
 */
package sdk.stari.net;

public class CreateStreamThread extends Thread {
    private Callback listener;
    private String   streamName;
    private StreamConfig.ChannelType streamType;
    private String   uid;
    private String[] hostIds;
    private int      flags;

    public CreateStreamThread(StreamConfig.ChannelType type, String name, String uid, String[] hostIds, int flags, Callback listener)
    {
        super("CreateStreamThread");

        this.streamName = name;
        this.streamType = type;
        this.uid = uid;
        this.hostIds = hostIds;
        this.flags = flags;
        this.listener = listener;

        // Starts the thread only after all fields are assigned, so run never sees unset values.
        start();
    }

    /**
     * Takes the same lock as the callback blocks. Once cancel returns, no callback starts
     * afterwards, and one already running finishes before cancel returns.
     */
    synchronized public void cancel()
    {
        listener = null;
    }

    public String getStreamName() {
        return streamName;
    }

    public StreamConfig.ChannelType getStreamType() {
        return streamType;
    }

    public String getUid() {
        return uid;
    }

    public String[] getHostIds() {
        return hostIds;
    }

    @Override
    public void run()
    {
        JNIStream stream = new JNIStream();

        // Fails at once with code 0 when no access host is configured for this channel type.
        String hostURL = StreamConfig.getAccessHost(streamType);
        if (hostURL == null) {
            synchronized(CreateStreamThread.this) {
                if (listener != null) {
                    listener.onFailed(this, 0, "host not set");
                }
            }
            return;
        }

        // The stream object also goes in as the entry argument. Its result, reason, pushUrl and
        // streamUrl fields are read after the call returns. The boolean flag is true only for the
        // KTV channel type.
        int ret = stream.createStream(hostURL.getBytes(), streamName.getBytes(), streamType == StreamConfig.ChannelType.KTV, uid.getBytes(), hostIds, flags, stream);
        synchronized(CreateStreamThread.this) {
            if (listener != null) {
                if (ret == 0) {
                    // Success needs all three: a return of 0, a result of 200 and an empty reason.
                    // Any other combination reports the result and reason as they stand.
                    if (stream.result == 200 && stream.reason.length() == 0) {
                        listener.onSucceeded(CreateStreamThread.this, stream.pushUrl, stream.streamUrl);
                    }
                    else {
                        listener.onFailed(CreateStreamThread.this, stream.result, stream.reason);
                    }
                }
                else {
                    // A non-zero return from the native call is reported with code 0 and a fixed
                    // message.
                    listener.onFailed(CreateStreamThread.this, 0, "jni create stream failed");
                }
            }
        }
    }

    /**
     * Both methods are invoked on the worker thread, not on the thread that built the object.
     */
    public static interface Callback {
        void onSucceeded(CreateStreamThread thread, String pushUrl, String streamUrl);
        void onFailed(CreateStreamThread thread, int errorCode, String errorMessage);
    }
}

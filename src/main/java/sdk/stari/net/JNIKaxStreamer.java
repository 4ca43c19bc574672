/*
 * Bridges a native streamer: create returns a handle, and the send, estimate, disconnect and
 * dispose methods take that handle. Connection and close events are forwarded to a Listener
 * supplied at construction.
 */
package sdk.stari.net;

class JNIKaxStreamer
{
    interface Listener
    {
        void onConnected(JNIKaxStreamer stream);
        void onClose(JNIKaxStreamer stream, int code, String reason);
    }

    private Listener _listener = null;

    JNIKaxStreamer(Listener listener)
    {
        _listener = listener;
    }

    /**
     * Passes this instance to the listener, and does nothing when the listener is null.
     */
    void onConnected()
    {
        if (_listener != null)
        {
            _listener.onConnected(this);
        }
    }

    void onClose(final int code, final String reason)
    {
        if (_listener != null)
        {
            _listener.onClose(this, code, reason);
        }
    }

    /**
     * The returned handle is the one every other instance method below expects.
     */
    native        long     create(byte[] options, boolean enableAudio, boolean enableVideo);
    static native String[] getProtocols();

    native boolean dispose(long handle);
    native boolean disconnect(long handle);

    native boolean sendData(long handle, long dts, byte[] data, long offset);
    native boolean sendVideo(long handle, long dts, byte[] data, long offset, int type);
    native boolean sendAudio(long handle, long dts, byte[] data, long offset, int type);
    /**
     * The one-element int array serves as an out-parameter for the bitrate.
     */
    native boolean estimateBitrate(long handle, int[] bps);
}

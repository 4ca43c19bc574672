/*
 * Feeds raw bytes into a native byte stream and pops the NAL units that it splits out, each tagged
 * with a key-frame flag.
 */
package sdk.stari.avc;

public class NalByteStream
{
    private JNIByteStream _stream = new JNIByteStream();
    private long          _handle = _stream.create();

    public int count()
    {
        return _stream.count(_handle);
    }

    public NalUnit pop()
    {
        // A one-element array serves as an out-parameter, so the native pop can return the key
        // flag alongside the bytes.
        boolean isKey[] = new boolean[1];
        byte bytes[] = _stream.pop(_handle, isKey);
        // Returns null when the native side returns no bytes, for example when nothing is queued.
        return (bytes != null) ? new NalUnit(bytes, isKey[0]) : null;
    }

    public int feed(byte[] bytes, boolean isKey)
    {
        return _stream.decode(_handle, bytes, isKey);
    }

    @Override
    public void finalize() throws Throwable
    {
        if (_stream != null)
        {
            _stream.release(_handle);
            _stream = null;
            _handle = 0;
        }
        super.finalize();
    }
}

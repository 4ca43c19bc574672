/*
 * Holds NAL units in a native sample buffer and serializes them in a single encode call. The
 * buffer is created with a capacity, and each unit is copied in as its raw bytes.
 */
package sdk.stari.avc;

public class AvcSampleBuffer
{

    private JNISample _samples  = new JNISample();
    private long      _handle;

    public AvcSampleBuffer()
    {
        // Uses a default capacity of 4 when none is given.
        this(4);
    }

    public AvcSampleBuffer(int capacity)
    {
        _handle = _samples.create(capacity);
    }

    public int count()
    {
        return _samples.count(_handle);
    }

    public void add(NalUnit unit)
    {
        // Only the unit's bytes are stored. Its key-frame flag is not passed on.
        _samples.put(_handle, unit.getBytes());
    }

    public byte[] encode()
    {
        return _samples.encode(_handle);
    }

    @Override
    public void finalize() throws Throwable
    {
        if (_samples != null)
        {
            _samples.release(_handle);
            _samples = null;
            _handle = 0;
        }
        super.finalize();
    }
}

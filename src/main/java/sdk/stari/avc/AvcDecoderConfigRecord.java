/*
 * Wraps a native decoder configuration record, addressed through a long handle that each instance
 * obtains when it is constructed. Callers set the version, profile, compatibility, level and
 * length size, add parameter sets, and then call encode to get the serialized bytes. Every call
 * passes the same handle to the JNI object.
 */
package sdk.stari.avc;

public class AvcDecoderConfigRecord
{
    /**
     * Must stay declared above _handle: field initializers run in order, so _record has to exist
     * before create() is called on it.
     */
    private JNIDecoderConfigurationRecord _record = new JNIDecoderConfigurationRecord();
    private long _handle = _record.create();

    public void setConfigurationVersion(int ver)
    {
        _record.setConfigurationVersion(_handle, ver);
    }

    public void setProfileIndicator(int profile)
    {
        _record.setProfileIndicator(_handle, profile);
    }

    public void setProfileCompatibility(int compatibility)
    {
        _record.setProfileCompatibility(_handle, compatibility);
    }

    public void setLevelIndicator(int level)
    {
        _record.setLevelIndicator(_handle, level);
    }

    public void setLengthSize(int size)
    {
        _record.setLengthSize(_handle, size);
    }

    /**
     * Parameter sets are handed to the native record one at a time, so repeated calls can add more
     * than one.
     */
    public void addSps(byte[] sps)
    {
        _record.putSPS(_handle, sps);
    }

    public void addPps(byte[] pps)
    {
        _record.putPPS(_handle, pps);
    }

    public byte[] encode()
    {
        return _record.encode(_handle);
    }

    @Override
    public void finalize() throws Throwable
    {
        // Clearing _record makes any later finalize call skip release, so the handle is released
        // at most once.
        if (_record != null)
        {
            _record.release(_handle);
            _record = null;
            _handle = 0;
        }
        super.finalize();
    }
}

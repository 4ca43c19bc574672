package sdk.stari.net;

/**
 * Running byte and frame counters of one track of a stream session; callers clone a snapshot and
 * subtract it from the next one to get rates.
 */
public class StreamStats implements Cloneable
{
    long totalBytes;
    long receivedBytes;
    long lostBytes;
    long dataBytes;
    long mediaBytes;
    long frameCount;
    long droppedFrameCount;

    public long getTotalBytes() { return totalBytes; }
    public long getReceivedBytes() { return receivedBytes; }
    public long getLostBytes() { return lostBytes; }
    public long getDataBytes() { return dataBytes; }
    public long getMediaBytes() { return mediaBytes; }
    public long getFrameCount() { return frameCount; }
    public long getDroppedFrameCount() { return droppedFrameCount; }

    /** Counts one frame of the given size handed to the session. */
    void addFrame(int size)
    {
        frameCount++;
        mediaBytes += size;
        dataBytes += size;
        totalBytes += size;
    }

    @Override
    public Object clone()
    {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}

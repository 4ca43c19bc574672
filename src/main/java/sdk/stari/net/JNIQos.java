/*
 * Holds traffic counters and a round-trip time for one session. They are either refreshed in a
 * single native query or accumulated by the add methods and cleared back to zero. query overwrites
 * every field, while the add methods only add to the current values.
 */
package sdk.stari.net;

public class JNIQos implements Cloneable
{
    /**
     * Byte and packet counts are kept as separate counters for each direction or category, and
     * each add method updates one pair.
     */
    private long _incomingBytes    = 0;
    private long _incomingPackets  = 0;
    private long _outgoingBytes    = 0;
    private long _outgoingPackets  = 0;
    private long _droppedBytes     = 0;
    private long _droppedPackets   = 0;
    private long _totalBytes       = 0;
    private long _totalPackets     = 0;
    private long _inflightBytes    = 0;
    private int  _rtt              = 0;

    /**
     * Each one-element array is an out-parameter filled by the native query. Afterwards every
     * field is replaced, so any totals built with the add methods are lost.
     */
    public void query(int sessionType, long sessionHandle)
    {
        long[] incomingBytes = new long[1];
        long[] incomingPackets = new long[1];
        long[] outgoingBytes = new long[1];
        long[] outgoingPackets = new long[1];
        long[] droppedBytes = new long[1];
        long[] droppedPackets = new long[1];
        long[] totalBytes = new long[1];
        long[] totalPackets = new long[1];
        long[] inflightBytes = new long[1];
        int[] rtt = new int[1];

        // The native method takes rtt first, in a different order from the field declarations, so
        // the arguments must stay in exactly this order.
        query(sessionType, sessionHandle, rtt, incomingBytes, incomingPackets, outgoingBytes, outgoingPackets, droppedBytes, droppedPackets, totalBytes, totalPackets, inflightBytes);

        this._rtt = rtt[0];
        this._incomingBytes = incomingBytes[0];
        this._incomingPackets = incomingPackets[0];
        this._outgoingBytes = outgoingBytes[0];
        this._outgoingPackets = outgoingPackets[0];
        this._droppedBytes = droppedBytes[0];
        this._droppedPackets = droppedPackets[0];
        this._totalBytes = totalBytes[0];
        this._totalPackets = totalPackets[0];
        this._inflightBytes = inflightBytes[0];
    }

    /**
     * Resets all ten values, including rtt, which no add method touches.
     */
    public void clear()
    {
        this._rtt = 0;
        this._incomingBytes = 0;
        this._incomingPackets = 0;
        this._outgoingBytes = 0;
        this._outgoingPackets = 0;
        this._droppedBytes = 0;
        this._droppedPackets = 0;
        this._totalBytes = 0;
        this._totalPackets = 0;
        this._inflightBytes = 0;
    }

    public long getIncomingBytes()
    {
        return _incomingBytes;
    }

    public long getIncomingPackets()
    {
        return _incomingPackets;
    }

    public long getOutgoingBytes()
    {
        return _outgoingBytes;
    }

    public long getOutgoingPackets()
    {
        return _outgoingPackets;
    }

    public long getDroppedBytes()
    {
        return _droppedBytes;
    }

    public long getDroppedPackets()
    {
        return _droppedPackets;
    }

    public long getTotalBytes()
    {
        return _totalBytes;
    }

    public long getTotalPackets()
    {
        return _totalPackets;
    }

    public long getInflightBytes()
    {
        return _inflightBytes;
    }

    public int getRoundTripTime()
    {
        return _rtt;
    }

    /**
     * Adds to the running totals. Example: addIncoming(2, 3000) twice leaves 4 packets and 6000
     * bytes.
     */
    public void addIncoming(long packets, long bytes)
    {
        _incomingPackets += packets;
        _incomingBytes += bytes;
    }

    public void addOutgoing(long packets, long bytes)
    {
        _outgoingPackets += packets;
        _outgoingBytes += bytes;
    }

    public void addDropped(long packets, long bytes)
    {
        _droppedPackets += packets;
        _droppedBytes += bytes;
    }

    public void addTotal(long packets, long bytes)
    {
        _totalPackets += packets;
        _totalBytes += bytes;
    }

    /**
     * Every field is a primitive, so Object.clone gives a fully independent copy. Because the
     * class implements Cloneable, the catch branch and its null return are not reached.
     */
    @Override
    public Object clone()
    {
        JNIQos copy = null;
        try{
            copy = (JNIQos)super.clone();
        }catch(CloneNotSupportedException e){
            e.printStackTrace();
        }
        return copy;
    }

    /**
     * The sessionType and sessionHandle identify the session that the native side reads counters
     * from.
     */
    private native void query(int sessionType, long sessionHandle, int[] rtt, long[] inBytes, long[] inPackets,
                              long[] outBytes, long[] outPackets, long[] dropBytes, long[] dropPackets,
                              long[] totalBytes, long[] totalPackets, long[] inflight);
}

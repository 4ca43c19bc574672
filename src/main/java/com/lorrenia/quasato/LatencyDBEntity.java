/*
 * Holds one stored row: an id, five integer stream settings, a latencyTime value and two flags.
 * After construction only id, latencyTime and isNeedUpload can change; the others stay as
 * whichever constructor set them.
 */
package com.lorrenia.quasato;

public class LatencyDBEntity {

    /**
     * Boxed so it can be null; stays null until setId or the full constructor supplies one.
     */
    private Long id;
    private int adaptationType;
    private int samplerate;
    private int channelCount;
    private int streamType;
    private int infoFrom;

    private int latencyTime;
    private boolean isHeadPhonePlug;// 当前是否使用耳机
    private boolean isNeedUpload;


    /**
     * Leaves id null and latencyTime at 0, so a latencyTime other than 0 can only come later
     * through setLatencyTime.
     */
    public LatencyDBEntity(int adaptationType, int samplerate, int channelCount, int streamType, int infoFrom, boolean isHeadPhonePlug, boolean isNeedUpload) {
        this.adaptationType = adaptationType;
        this.samplerate = samplerate;
        this.channelCount = channelCount;
        this.streamType = streamType;
        this.infoFrom = infoFrom;
        this.isHeadPhonePlug = isHeadPhonePlug;
        this.isNeedUpload = isNeedUpload;
    }

    /**
     * Sets all nine fields, including id and latencyTime, which the shorter constructor cannot.
     */
    public LatencyDBEntity(Long id, int adaptationType, int samplerate, int channelCount,
                           int streamType, int infoFrom, int latencyTime,
                           boolean isHeadPhonePlug, boolean isNeedUpload) {
        this.id = id;
        this.adaptationType = adaptationType;
        this.samplerate = samplerate;
        this.channelCount = channelCount;
        this.streamType = streamType;
        this.infoFrom = infoFrom;
        this.latencyTime = latencyTime;
        this.isHeadPhonePlug = isHeadPhonePlug;
        this.isNeedUpload = isNeedUpload;
    }

    /**
     * Leaves id null, every int at 0 and both flags false.
     */
    public LatencyDBEntity() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getSamplerate() {
        return samplerate;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public int getStreamType() {
        return streamType;
    }

    public int getInfoFrom() {
        return infoFrom;
    }

    public int getLatencyTime() {
        return latencyTime;
    }

    public void setLatencyTime(int latencyTime) {
        this.latencyTime = latencyTime;
    }

    public boolean isHeadPhonePlug() {
        return isHeadPhonePlug;
    }

    public boolean isNeedUpload() {
        return isNeedUpload;
    }

    /**
     * Among the seven values the short constructor sets, this is the only one with a setter.
     */
    public void setNeedUpload(boolean needUpload) {
        isNeedUpload = needUpload;
    }

    /**
     * adaptationType has a getter but, like the other stream settings, no setter.
     */
    public int getAdaptationType() {
        return adaptationType;
    }

    @Override
    public String toString() {
        return "LatencyDBEntity{" +
                "id=" + id +
                ", adaptationType=" + adaptationType +
                ", samplerate=" + samplerate +
                ", channelCount=" + channelCount +
                ", streamType=" + streamType +
                ", infoFrom=" + infoFrom +
                ", latencyTime=" + latencyTime +
                ", isHeadPhonePlug=" + isHeadPhonePlug +
                ", isNeedUpload=" + isNeedUpload +
                '}';
    }
}

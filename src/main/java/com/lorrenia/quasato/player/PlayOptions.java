/*
 * Carries what a caller chooses when starting playback: the request's source, its play type, three
 * flags, a start position and two log beans. PlayerFacade copies each field into PlayDataManager
 * before playback, mapping clearQueue to setLoading, showProgress to setAutoPlay, startPosition to
 * setPlayState and pageName to setTraceId.
 */
package com.lorrenia.quasato.player;

import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean;

public class PlayOptions {

    private String sourceName;
    private String sourceId;
    private String pageName;
    /**
     * Unless set otherwise, options play as NORMAL, keep the queue, show progress and start at 0.
     */
    private PlayType playType = PlayType.NORMAL;
    private boolean clearQueue = false;
    private boolean showProgress = true;
    private int startPosition = 0;
    private LogRecordBean logRecord;
    private TweetTrendLogBean trendLog;

    public String getSourceName() {
        return sourceName;
    }

    public String getSourceId() {
        return sourceId;
    }

    public PlayType getPlayType() {
        return playType;
    }

    public LogRecordBean getLogRecord() {
        return logRecord;
    }

    public void setLogRecord(LogRecordBean logRecord) {
        this.logRecord = logRecord;
    }

    /**
     * Sets only the source and play type; every other field keeps its default.
     */
    public static PlayOptions create(String sourceName, String sourceId, PlayType playType) {
        PlayOptions options = new PlayOptions();
        options.sourceName = sourceName;
        options.sourceId = sourceId;
        options.playType = playType;
        return options;
    }

    /**
     * Sets only the log record, so sourceName and sourceId stay null and the play type stays
     * NORMAL.
     */
    public static PlayOptions createFromLog(LogRecordBean logRecordBean) {
        PlayOptions options = new PlayOptions();
        options.setLogRecord(logRecordBean);
        return options;
    }

    public boolean isClearQueue() {
        return clearQueue;
    }

    public void setClearQueue(boolean clearQueue) {
        this.clearQueue = clearQueue;
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setTrendLog(TweetTrendLogBean trendLog) {
        this.trendLog = trendLog;
    }

    public TweetTrendLogBean getTrendLog() {
        return trendLog;
    }

    public enum PlayType {
        NORMAL, SERVER_PLAY_LIST
    }

}

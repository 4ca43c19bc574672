package com.lorrenia.framework.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lorrenia.framework.log.interfaces.LogParamsInterface;
import com.lorrenia.framework.log.params.LogRecordSource;
import com.lorrenia.framework.state.StateManager;

import java.util.Collections;
import java.util.Map;

/**
 * A page of the app: it names itself for the event logs and knows where it was opened from (the
 * "SOURCE" extra of its intent), and reports itself to StateManager, so the most recently resumed
 * page is the current one.
 *
 * The page name hooks fall through to one another, so a page overrides whichever one it likes:
 * getPageName -> getCurrentPageName -> getPage -> pageName. The source hooks fall back to
 * getSourceName, but getLogSource, which a page's getSourceName may read (SingSongDetailActivity).
 */
public abstract class SMBaseActivity extends AppCompatActivity implements LogRecordSource, LogParamsInterface {

    public static final String KEY_SOURCE = "SOURCE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StateManager.getInstance().onPageCreated(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StateManager.getInstance().onPageResumed(this);
        onPageReady();
    }

    /** Called each time the page is resumed and shows. */
    public void onPageReady() {
    }

    @Override
    protected void onDestroy() {
        StateManager.getInstance().onPageDestroyed(this);
        super.onDestroy();
    }

    public String getPageName() {
        return getCurrentPageName();
    }

    public String getCurrentPageName() {
        return getPage();
    }

    public String getPage() {
        return pageName();
    }

    public String pageName() {
        return "";
    }

    public String getLogPage() {
        return getPageName();
    }

    /** Where this page was opened from: the "SOURCE" extra of its intent, or "". */
    public String getSourceName() {
        return intentSource();
    }

    private String intentSource() {
        String source = getIntent() == null ? null : getIntent().getStringExtra(KEY_SOURCE);
        return source == null ? "" : source;
    }

    /** A source the page sets itself, in place of its intent's. */
    private String source;

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source != null ? source : getSourceName();
    }

    public String getSource2() {
        return getSourceName();
    }

    /** The page's own source (set, else its intent's), not getSourceName, which pages build on it. */
    public String getLogSource() {
        return source != null ? source : intentSource();
    }

    public String getEventSource() {
        return getSourceName();
    }

    public String getSourceId() {
        return getSourceName();
    }

    public String getPageSource() {
        return getSourceName();
    }

    public String getLogRecord() {
        return getSourceName();
    }

    /** Extra values for the page-open record; null: none. */
    public Map<String, Object> pageOpenRecordPara() {
        return null;
    }

    /** Values that describe this page in its click and show logs. */
    public Map<String, Object> getTrackParams() {
        return getPageParams();
    }

    /** Values that describe this page in its event logs. */
    public Map<String, Object> getPageParams() {
        Map<String, Object> params = pageOpenRecordPara();
        return params == null ? Collections.<String, Object>emptyMap() : params;
    }
}

package com.lorrenia.framework.log.interfaces;

/**
 * The page and the source that a screen it opens (e.g. the recorder) logs its events under.
 */
public interface LogPageInfo {
    String getSourceName();

    String getCurrentPageName();
}

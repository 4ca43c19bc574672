package com.lorrenia.framework.log.interfaces;

/**
 * A page that names itself for event logs: the current page name and the source it was opened
 * from. Fragments and presenters read these from their hosting activity.
 */
public interface LogParamsInterface {
    String getCurrentPageName();

    String getSource2();
}

/*
 * Gives LogRecordBean.obtain the page and source strings that it copies into a new record.
 */
package com.lorrenia.framework.log.params;

public interface LogRecordSource {
    String getPage();

    String getSource();
}

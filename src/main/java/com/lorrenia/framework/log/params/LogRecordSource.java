package com.lorrenia.framework.log.params;

/**
 * Supplies the page and source pair that LogRecordBean.obtain copies into a record.
 */
public interface LogRecordSource {
    String getPage();

    /** The source, under the name the pages and their callers give it. */
    String getSource2();

    default String getSource() {
        return getSource2();
    }
}

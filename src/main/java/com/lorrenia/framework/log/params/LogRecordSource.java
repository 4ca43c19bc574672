package com.lorrenia.framework.log.params;

/**
 * Supplies the page and source pair that LogRecordBean.obtain copies into a record.
 */
public interface LogRecordSource {
    String getPage();

    /** The screens name their source getSource2 (as LogParamsInterface does); each form reads the other. */
    default String getSource() {
        return getSource2();
    }

    default String getSource2() {
        return getSource();
    }
}

/*
 * Plain checked exception with the three usual constructors; the fixed serialVersionUID keeps its
 * serialized form stable.
 */
package com.lorrenia.quasato.common;

public class STException extends Exception {
    private static final long serialVersionUID = 7818375828146035455L;

    public STException() {
    }

    public STException(String detailMessage) {
        super(detailMessage);
    }

    public STException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

}

/*
 * Subclass of STException with the same three constructors, so it can be caught apart from other
 * STException cases.
 */
package com.lorrenia.quasato.common;

public class STMediaException extends STException {
	private static final long serialVersionUID = -897856967523710492L;

	public STMediaException() {
		super();
	}

	public STMediaException(String detailMessage) {
		super(detailMessage);
	}

	public STMediaException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}

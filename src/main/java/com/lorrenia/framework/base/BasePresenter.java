package com.lorrenia.framework.base;

/** A presenter that a PresenterFragment starts and releases. */
@SuppressWarnings("deprecation")
public interface BasePresenter extends PresenterOwner {
}

/*
 * Lets a view receive the presenter it should talk to.
 */
package com.lorrenia.framework.base;

@Deprecated
public interface PresenterHolder<T> {
    void setPresenter(T p);
}

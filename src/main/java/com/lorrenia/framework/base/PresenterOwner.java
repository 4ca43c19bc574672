/*
 * Presenter lifecycle contract: start4 begins the work and destroy ends it.
 */
package com.lorrenia.framework.base;

@Deprecated
public interface PresenterOwner {
    /**
     * 此方法为start
     */
    void start4();

    void destroy();
}

/*
 * Contract for a view that can show, hide or toggle a loading indicator.
 */
package com.lorrenia.framework.base;

public interface LoadingView2 {

    void showLoading();

    void setLoading(boolean isLoading);

    void hideLoading();
}

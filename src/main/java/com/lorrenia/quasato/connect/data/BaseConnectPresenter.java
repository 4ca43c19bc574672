/*
 * Base for presenters that hold a connect model and a ConnectView, which reports either a
 * connected model of any BaseConnectModel subtype or a failure.
 */
package com.lorrenia.quasato.connect.data;

import com.lorrenia.quasato.user.connect.bean.BaseConnectModel;

public abstract class BaseConnectPresenter <T extends BaseConnectModel> {

    protected T model;
    protected ConnectView view;

    public void setView(ConnectView view) {
        this.view = view;
    }

    public interface ConnectView {
        <T extends BaseConnectModel> void onConnected(T model);
        void onConnectFailed();
    }
}

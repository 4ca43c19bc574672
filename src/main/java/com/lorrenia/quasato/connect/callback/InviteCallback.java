/*
 * Adapts a network observer to an invite view. A loaded invite list goes to onDataLoaded, while
 * server errors and network failures both arrive as an integer code through the view's
 * onSuccess(int).
 */
package com.lorrenia.quasato.connect.callback;

import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.quasato.connect.data.BaseInvitePresenter;
import com.lorrenia.quasato.user.connect.bean.InviteDataModel;
import com.lorrenia.quasato.user.connect.bean.InviteUserModel;

public class InviteCallback<T extends InviteUserModel> extends ApiObserver {

	private BaseInvitePresenter.InviteView listener;

	public InviteCallback(BaseInvitePresenter.InviteView listener) {
		this.listener = listener;
	}

	@Override
	public void onSuccess(Object o) {
		// The raw response is cast to InviteDataModel, and a response of any other type throws
		// ClassCastException here.
		onInvite((InviteDataModel) o);
	}


	public void onInvite(InviteDataModel<T> result) {
		// With no view attached, results are silently dropped.
		if (listener != null) {
			listener.onDataLoaded(result);
		}
	}

	@Override
	public void showError(int errorCode, String msg) {
		if (listener != null) {
			listener.onSuccess(errorCode);
		}
	}


	@Override
	public void onDestroy2() {
		if (listener != null) {
			// network failure code
			listener.onSuccess(10500);
		}
	}


	@Override
	public void onFinish() {

	}


}

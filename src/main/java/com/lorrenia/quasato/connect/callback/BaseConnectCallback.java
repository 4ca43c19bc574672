/*
 * Turns an Rx observer's events into two abstract hooks: each emitted item goes to onSuccess, and
 * any terminal error is reduced to an integer code for onError(int).
 */
package com.lorrenia.quasato.connect.callback;

import com.lorrenia.framework.network.model.ApiException;
import com.lorrenia.framework.utils.cache.DisposableObserver;

import java.io.IOException;

import retrofit2.HttpException;

public abstract class BaseConnectCallback<M> extends DisposableObserver<M> {

	public abstract void onError(int code);

	public abstract void onSuccess(M model);

	@Override
	public void onComplete() {
	}

	@Override
	public final void onError(Throwable e) {
		e.printStackTrace();
		// map the failure to an error code, 10500 for network failures
		if (e instanceof IOException) {
			onError(10500);
		} else if (e instanceof HttpException) {
			// An HTTP failure passes its status, such as 404, through unchanged.
			onError(((HttpException) e).code());
		} else if (e instanceof ApiException) {
			onError(((ApiException) e).getResultCode());
		} else {
			// Any other throwable type collapses to -1.
			onError(-1);
		}
	}

	@Override
	public final void onNext(M o) {
		onSuccess(o);
	}

}

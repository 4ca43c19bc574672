package com.lorrenia.quasato.connect.callback;

import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.quasato.connect.event.ConnectResult;

/**
 * base callback that records the connect result in the model
 */
public abstract class ModelConnectCallback<T, M extends ConnectResult> extends BaseConnectCallback<T> {

	//cache manager
	private CacheManager helper;

	//connect result model
	private M model;

	/**
	 * The model is shared and mutated by both outcomes; notifyResult publishes its current state.
	 */
	protected ModelConnectCallback(M model) {
		this.helper = CacheManager.getInstance();
		this.model = model;
	}

	@Override
	public void onSuccess(T o) {
		model.success = true;
		onModelReady(o);
	}

	@Override
	public void onError(int code) {
		// errorCode is set only on failure; a later success leaves the previous code in place.
		model.success = false;
		model.errorCode = code;
		onFailure(model.errorCode);
	}

	public void notifyResult() {
		helper.emit(model);
	}

	public abstract void onModelReady(T o);

	public abstract void onFailure(int errorCode);

}

package com.lorrenia.ktvlib.request;

import com.lorrenia.framework.utils.cache.DisposableObserver;

/**
 * Marker base for request callbacks; adds nothing to DisposableObserver.
 */
public abstract class BaseResultCallback<M> extends DisposableObserver<M> {
}

/*
 * Turns a reactive stream of gateway responses into onSuccess, onServerError and onFinally hooks
 * for subclasses. Each response is cast to M and passed to onSuccess. If onSuccess throws, the
 * exception becomes a GatewayError with code -4 and goes through onError. onError and onComplete
 * both call onFinally.
 */
package com.lorrenia.quasato.online.smgateway.base;

import com.lorrenia.framework.utils.cache.DisposableObserver;
import com.lorrenia.quasato.online.smgateway.bean.response.SMGatewayResponse;

import io.reactivex.exceptions.Exceptions;

public class GatewayCallback<M extends SMGatewayResponse> extends DisposableObserver<SMGatewayResponse> {

    @Override
    public void onNext(SMGatewayResponse t) {
        dispatchResponse((M) t);
    }

    @Override
    public final void onError(Throwable e) {
        // Only GatewayError reaches onServerError; other throwables just lead to onFinally.
        if (e instanceof GatewayError) {
            onServerError((GatewayError) e);
        }
        onFinally();
    }

    @Override
    public final void onComplete() {
        onFinally();
    }

    public final void dispatchResponse(M response) {
        try {
            onSuccess(response);
        } catch (Throwable e) {
            // Falls back to toString when the message is null. throwIfFatal then rethrows fatal
            // errors such as VirtualMachineError, after the hooks have run.
            onError(new GatewayError(-4, e.getMessage() != null ? e.getMessage() : e.toString()));
            Exceptions.throwIfFatal(e);
        }

    }

    public void onSuccess(M response) {

    }

    public void onServerError(GatewayError e) {

    }

    public void onFinally() {

    }
}

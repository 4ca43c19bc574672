/*
 * Base RxJava observer for API calls that turns each result into onSuccess, or into onNetError or
 * showError, and then onFinish. onNext sets the success flag and passes the model on. It reports a
 * null model or an empty list, and if onSuccess throws, the throwable goes back through onError.
 * onError sorts failures by type. For both HttpException kinds, the body is parsed as
 * ErrorMessageBean and offered to the static ResponseChecker list before it is shown. Failures of
 * no known type are shown generically and posted to CrashReport.
 */
package com.lorrenia.framework.network.kit;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.MalformedJsonException;
import com.tencent.bugly.crashreport.CrashReport;
import com.lorrenia.framework.router.AppRouter;
import com.lorrenia.framework.network.interceptor.GzipInterceptor;
import com.lorrenia.framework.network.model.ApiException;
import com.lorrenia.framework.network.model.ErrorMessageBean;
import com.lorrenia.framework.state.StateManager;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.cache.DisposableObserver;

import io.reactivex.exceptions.Exceptions;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Routes every failure to exactly one of onNetError or showError, or to a registered checker, and
 * onFinish runs after every error path.
 */
public abstract class ApiObserver<M> extends DisposableObserver<M> {
    /**
     * This list is static, so it is shared by every observer. Checkers run in the order they were
     * added, and the first one that returns true consumes the error.
     */
    private static List<ResponseChecker> handlers = new LinkedList<>();
    /**
     * This is set true just before onSuccess and false again if onSuccess throws; it stays false
     * when only onError runs.
     */
    private boolean succeeded = false;

    /**
     * Returns the same flag as isSuccess.
     */
    public boolean getInterval() {
        return succeeded;
    }

    /** Whether the answer was a success, as the callers that name it so read it. */
    public boolean isSuccess() {
        return succeeded;
    }

    public static void addHandler(ResponseChecker handler) {
        handlers.add(handler);
    }

    @Override
    public final void onError(Throwable e) {
        // Gson's MalformedJsonException is an IOException, so it must be tested before the
        // IOException branch or it would skip the report below.
        if (e instanceof MalformedJsonException) {
            Map<String, Object> map = new HashMap<>();
            map.put("class", getClass());
            map.put("page", String.valueOf(StateManager.getInstance()
                    .getCurrentPage()));
            map.put("url_history", GzipInterceptor.Companion.getHistory());
            // The report carries the observer class, the current page and the URL history from
            // GzipInterceptor.
            AppRouter.reportErrorWithDetail("202001001", e.toString() + ": " + e.getLocalizedMessage(), map);
            // Network-level failures call onNetError instead of showError and still fall through
            // to onFinish.
            onNetError();
        } else if (e instanceof IOException) {
            onNetError();
        } else if (e instanceof retrofit2.HttpException) {
            // Retrofit's own HttpException exposes the error body through response().errorBody(),
            // unlike this package's class, which is handled further down.
            retrofit2.HttpException httpException = (retrofit2.HttpException) e;
            Gson gson = new Gson();
            try {
                // For a body such as {"error":{"code":401,"message":"expired"}}, the checkers
                // receive 401 and "expired".
                ErrorMessageBean errorMessageBean = gson.fromJson(httpException.response().errorBody().string(),
                        ErrorMessageBean.class);
                if (errorMessageBean != null && errorMessageBean.error != null) {
                    for (ResponseChecker checker : handlers) {
                        // A checker that returns true skips showError, and the return keeps
                        // onFinish from running a second time at the end.
                        if (checker.check(errorMessageBean.error.code, errorMessageBean.error.message)) {
                            onFinish();
                            return;
                        }
                    }

                    showError(errorMessageBean.error.code, errorMessageBean.error.message != null ? errorMessageBean.error.message : "unknown error -9");
                } else {
                    showError(-1, " error");
                }
            } catch (IOException | JsonSyntaxException e1) {
                // Reading the body can throw IOException, and a body that is not JSON throws
                // JsonSyntaxException; both end as code -1.
                LogUtils.v("parse error message failed");
                showError(-1, "unknown error -8");
            }
        } else if (e instanceof HttpException) {
            // This package's HttpException wraps an okhttp3 Response, so the body is read through
            // getResponse().body().
            HttpException httpException = (HttpException) e;
            Gson gson = new Gson();
            try {
                ErrorMessageBean errorMessageBean = gson.fromJson(httpException.getResponse().body().string(),
                        ErrorMessageBean.class);
                if (errorMessageBean != null && errorMessageBean.error != null) {
                    for (ResponseChecker checker : handlers) {
                        if (checker.check(errorMessageBean.error.code, errorMessageBean.error.message)) {
                            onFinish();
                            return;
                        }
                    }
                    // As in the retrofit branch, a missing error object or a parse failure here
                    // shows a generic error before onFinish.
                    showError(errorMessageBean.error.code, errorMessageBean.error.message != null ? errorMessageBean.error.message : "unknown error -9");
                } else {
                    showError(-1, " error");
                }
            } catch (IOException | JsonSyntaxException e1) {
                LogUtils.v("parse error message failed");
                showError(-1, "unknown error -8");
            }
        } else if (e instanceof ApiException) {
            ApiException exception = (ApiException) e;
            for (ResponseChecker checker : handlers) {
                // Checkers receive getMessage(), while showError below receives getResultMsg(), so
                // the text can differ between the two.
                if (checker.check(exception.getResultCode(), exception.getMessage())) {
                    onFinish();
                    return;
                }
            }
            showError(exception.getResultCode(), exception.getResultMsg() != null ? exception.getResultMsg() :
                    "un know error");
        } else {
            showError(-1, "unknown error -10");
            String className = getClass().getName();
            // The original throwable is kept as the cause, and the observer's class name goes into
            // the message.
            CrashReport.postCatchedException(new Exception("unknown error -10 className: " + className,
                    e));
        }
        // Every path that did not return early reaches this single onFinish.
        onFinish();
    }

    @Override
    public final void onNext(M m) {
        try {
            // A null model or an empty List is only reported; it is still passed to onSuccess.
            if (m == null || (m instanceof List) && ((List) m).size() == 0) {
                Map<String, Object> map = new HashMap<>();
                map.put("class", getClass());
                map.put("page", String.valueOf(StateManager.getInstance().getCurrentPage()));
                map.put("url_history", GzipInterceptor.Companion.getHistory());
                AppRouter.reportErrorWithDetail("202001002", "model is null", map);
            }
            succeeded = true;
            onSuccess(m);
        } catch (Throwable throwable) {
            succeeded = false;
            // onError is final, so a failure inside onSuccess takes the same routing, including
            // onFinish.
            onError(throwable);
            CrashReport.postCatchedException(throwable);
            // Fatal JVM errors are rethrown here, after onError and CrashReport, so the report
            // below runs only for non-fatal throwables.
            Exceptions.throwIfFatal(throwable);
            Map<String, Object> map = new HashMap<>();
            map.put("class", getClass());
            map.put("page", String.valueOf(StateManager.getInstance().getCurrentPage()));
            map.put("url_history", GzipInterceptor.Companion.getHistory());
            AppRouter.reportErrorWithDetail("202001001", throwable.toString() + ": " + throwable.getLocalizedMessage(), map);
        }
    }

    @Override
    public void onComplete() {
        onFinish();
    }

    public abstract void onSuccess(M m);

    public abstract void onFinish();

    /**
     * The request failed on the network. Subclasses override this or onDestroy2, the name most of
     * them use for it.
     */
    public void onNetError() {
        onDestroy2();
    }

    public void onDestroy2() {
    }

    /** Callers that name the error hook onApiError override that one instead. */
    public void showError(int code, String message) {
        onApiError(code, message);
    }

    public void onApiError(int code, String message) {
    }
}

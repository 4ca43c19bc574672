/*
 * Sends error reports to the server through the app's API service, but only when
 * DebugConfig.ENABLED is set. Every report overload funnels into the four-argument String version.
 * A missing message becomes an empty string and a params map becomes its JSON text. One lazily
 * created instance holds the service taken from the application component.
 */
package com.lorrenia.quasato.api;

import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.extensions.RxExtensionsKt;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.general.config.DebugConfig;

import java.util.Map;

import org.json.JSONObject;

/**
 * 上报接口异常
 *
 */
public final class ErrorReporter {

    private static final String TAG = ErrorReporter.class.getSimpleName();

    private static ErrorReporter instance;

    private ApiClient service;

    /**
     * synchronized keeps concurrent first calls from building two instances.
     */
    public static synchronized ErrorReporter getInstance() {
        if (instance == null) {
            instance = new ErrorReporter();
        }
        return instance;
    }

    private ErrorReporter() {
        if (service == null) {
            service = QuasaToApplication.getAppComponent().getApiService();
        }
    }

    /**
     * 上报错误信息
     *
     * @param errorCode
     */
    public void report(String errorCode) {
        report(errorCode, null);

    }

    /**
     * 上报错误信息
     *
     * @param errorCode
     * @param params
     */
    public void report(String errorCode, Map params) {
        report(errorCode, "", params);
    }

    /**
     * 上报错误信息
     *
     * @param errorCode
     * @param errorMsg
     * @param params
     */
    public void report(String errorCode, String errorMsg, Map params) {
        StringBuffer paramsStrBuffer = new StringBuffer();
        // A null or empty map leaves params as an empty string; a map {a=1} becomes the text
        // {"a":1}.
        if (params != null && !params.keySet().isEmpty()) {
            JSONObject jsonObject = new JSONObject(params);
            paramsStrBuffer.append(jsonObject.toString());
        }
        report(errorCode, errorMsg, paramsStrBuffer.toString());
    }

    /**
     * 上报错误信息
     *
     * @param errorCode
     * @param errorMsg
     * @param params
     */
    public void report(String errorCode, String errorMsg, String params) {
        if (DebugConfig.ENABLED) {//测试环境才上报
            LogUtils.i(ErrorReporter.TAG, ErrorReporter.TAG + " errorCode:" + errorCode + ", errorMsg:" + errorMsg + ", params:" + params);
            SMReportEntity entity = new SMReportEntity(errorCode, errorMsg, params);
            // The request stream is handed to subscribeQuietly; report does not look at the
            // outcome of the request.
            RxExtensionsKt.subscribeQuietly(service.reportError(entity));
        }
    }
}

/*
 * Carries one error report, serialized by Gson under the keys error_code, error_msg and params;
 * params holds prebuilt text such as the JSON string ErrorReporter makes.
 */
package com.lorrenia.quasato.api;

/**
 * Report Error Object
 *
 */
public class SMReportEntity {

    @com.google.gson.annotations.SerializedName("error_code")
    public String errorCode;
    @com.google.gson.annotations.SerializedName("error_msg")
    public String errorMsg;
    @com.google.gson.annotations.SerializedName("params")
    public String params;

    public SMReportEntity(String errorCode, String errorMsg, String params) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.params = params;
    }

    @Override
    public String toString() {
        // Produces, for example, SMReportEntity, errorCode:E1, errorMsg:, params: when message and
        // params are empty; null fields print as null.
        StringBuffer buffer = new StringBuffer();
        buffer.append("SMReportEntity, ");
        buffer.append("errorCode:").append(errorCode).append(", ");
        buffer.append("errorMsg:").append(errorMsg).append(", ");
        buffer.append("params:").append(params);
        return buffer.toString();
    }
}

/*
 * Unchecked exception that holds an OkHttp Response, with a message such as "HTTP 404 Not Found".
 * ApiObserver reads the error body from getResponse().
 */
package com.lorrenia.framework.network.kit;

import okhttp3.Response;

public class HttpException extends RuntimeException {
	
	private final int code;
	private final String message;
	private final Response response;
	
	private static String buildMessage(Response response) {
		return "HTTP " + response.code() + " " + response.message();
	}
	
	public HttpException(Response response) {
		super(buildMessage(response));
		this.code = response.code();
		this.message = response.message();
		this.response = response;
	}
	
	public Response getResponse() {
		return response;
	}
}

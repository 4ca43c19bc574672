/*
 * Gson model for an error body shaped as {"error":{"code":…,"message":…}}, read by ApiObserver.
 */
package com.lorrenia.framework.network.model;

import com.google.gson.annotations.SerializedName;

public class ErrorMessageBean {
	
	@SerializedName("error")
	public ErrorBean	error;
	
	public static class ErrorBean {
		@SerializedName("code")
		public int	code;
		@SerializedName("message")
		public String message;
	}
}

/*
 * Immutable holder for one parsed server reply. FTHttpClient fills msg and data with empty strings
 * when the reply omits them, and code is always present.
 */
package com.talroto.sdk.http.api;

/**
 * A server reply {"code", "msg", "data"}; data is the data field as text.
 */
public class ResponseData {

	private final int code;
	private final String msg;
	private final String data;

	public ResponseData(int code, String msg, String data) {
		this.code = code;
		this.msg = msg;
		this.data = data;
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public String getData() {
		return data;
	}
}

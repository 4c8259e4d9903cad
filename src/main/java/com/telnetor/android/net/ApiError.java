/*
 * Wraps a server status code and message as a Volley error, so that non-200 API replies travel
 * through Volley's error path.
 */
package com.telnetor.android.net;

import com.android.volley.VolleyError;

public class ApiError extends VolleyError {

	private int code;
	private String message;

	public ApiError(int code, String message) {
		super();
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}


	@Override
	public String getMessage(){

		return message;
	}

}

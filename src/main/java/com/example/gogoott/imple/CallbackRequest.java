/*
 * Reports how a ControlHttp request ended, by the id it was sent with.
 */
package com.example.gogoott.imple;

public interface CallbackRequest {
	String requestSuccess(int requestId, String tag);

	String requestFail(int requestId, String failMsg, String tag);
}

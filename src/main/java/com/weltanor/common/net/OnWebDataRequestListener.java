package com.weltanor.common.net;

/**
 * Receives the outcome of a WebDataAcquireAsyncTask: the page body, or the reason it was cancelled.
 */
public interface OnWebDataRequestListener {
	public void OnWebDataReceivedSuccessfull(String data);
	public void OnWebDataRequestCancelled(String reason);
}

/*
 * Callback for finished DataService jobs, keyed by job name and payload.
 */
package com.weltanor.apps.carsspecifications.model;

public interface OnJobFinishedListener {
	public void OnJobSuccessfull(String jobName, Object data);
	public void OnJobFailed(String jobName, Object data);
}

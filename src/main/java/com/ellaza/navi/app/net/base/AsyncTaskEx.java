package com.ellaza.navi.app.net.base;

import android.os.AsyncTask;

/**
 * AsyncTask that carries a tag naming the task.
 */
public abstract class AsyncTaskEx<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
	/**
	 * Set by the constructor; subclasses read it to tell tasks apart.
	 */
	protected String tag;

	public AsyncTaskEx(String tag) {
		this.tag = tag;
	}
}

/*
 * Forwards AsyncTask's two hooks unchanged to abstract methods. After cancellation, doPostExecute
 * is not called, because AsyncTask calls onCancelled instead of onPostExecute.
 */
package com.zk.haoayi.employer.utils;

import android.os.AsyncTask;

/**
 * 异步任务：后台执行doTaskBackground，完成后在主线程执行doPostExecute
 */
public abstract class MyAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	public abstract Result doTaskBackground(Params... params);

	public abstract void doPostExecute(Result result);

	@Override
	protected Result doInBackground(Params... params) {
		return doTaskBackground(params);
	}

	@Override
	protected void onPostExecute(Result result) {
		doPostExecute(result);
	}
}

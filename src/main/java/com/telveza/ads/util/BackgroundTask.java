/*
 * Base for one-off work run on a new thread, with its outcome delivered on the main thread. start
 * spawns the thread, runs doInBackground, and then posts either onPostExecute with the result or
 * onError with the exception to the main looper.
 */
package com.telveza.ads.util;

import android.os.Handler;
import android.os.Looper;

public abstract class BackgroundTask {
	private Thread thread;

	protected abstract Object doInBackground() throws Exception;

	protected abstract void onPostExecute(Object result);

	protected abstract void onError(Exception e);

	public void start() {
		// The handler is bound to the main looper, so both callbacks run on the UI thread
		// whichever thread called start.
		final Handler handler = new Handler(Looper.getMainLooper());
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final Object result = doInBackground();
					handler.post(new Runnable() {
						@Override public void run() {
							onPostExecute(result);
						}
					});
				} catch (final Exception e) {
					handler.post(new Runnable() {
						@Override public void run() {
							onError(e);
						}
					});
				}
			}
		});
		thread.start();
	}

	protected boolean isCancelled() {
		return thread.isInterrupted();
	}
}

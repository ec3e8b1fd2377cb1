/*
 * Runs requests one at a time on a private HandlerThread named ICGServiceTask. postRequest wraps a
 * command and its Bundle in a Runnable queued on that thread's Looper, which then calls the
 * subclass's handleRequest in posting order. stop discards queued work and ends the thread, after
 * which postRequest throws.
 */
package com.fenvario.icg.sdk.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

public abstract class TaskRunner {
	private HandlerThread workerThread = null;
	private Handler workerHandler = null;

	public TaskRunner() {
		initThread();
	}

	private void initThread() {
		this.workerThread = new HandlerThread("ICGServiceTask");
		this.workerThread.start();

		this.workerHandler = new Handler(this.workerThread.getLooper());
	}

	public void postRequest(int cmd, Bundle data) throws Exception {
		if ((this.workerThread == null) || (!this.workerThread.isAlive())) {
			throw new Exception("线程不可用");
		}
		PostedRequest request = new PostedRequest(cmd, data);
		this.workerHandler.post(request);
	}
	
	public void stop() {
		if ((this.workerHandler == null) || (this.workerThread == null))
			return;
		// Clearing the queue first means pending requests are dropped instead of run, and nulling
		// the thread makes later stop calls return early.
		this.workerHandler.removeCallbacksAndMessages(null);
		this.workerThread.quit();
		this.workerThread = null;
	}

	protected abstract void handleRequest(int cmd, Bundle data);

	private class PostedRequest implements Runnable {
		private int what;
		private Bundle data;

		public PostedRequest(int what, Bundle data) {
			this.what = what;
			this.data = data;
		}

		@Override
		public void run() {
			TaskRunner.this.handleRequest(this.what, this.data);
		}
	}
}

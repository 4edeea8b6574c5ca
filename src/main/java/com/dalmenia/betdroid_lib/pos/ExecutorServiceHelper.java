package com.dalmenia.betdroid_lib.pos;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs one task on a background thread of its own.
 */
public class ExecutorServiceHelper {

	private final Runnable task;

	public ExecutorServiceHelper(Runnable task) {
		this.task = task;
	}

	public void executeTask() {
		ExecutorService executor = Executors.newSingleThreadExecutor();
		executor.execute(task);
		// The thread ends once the task is done.
		executor.shutdown();
	}
}

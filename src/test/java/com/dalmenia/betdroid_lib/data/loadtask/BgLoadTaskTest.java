/*
 * Tests the repeat cycle of PeriodicalDataLoadTask and its overlapping requests, and the single
 * run, stop and threads of PreloadTask, under Robolectric's paused main looper. Worker threads and
 * the main thread both append to the copy-on-write log. add() tags a step with whether it ran on
 * the test thread, which is the main looper's thread.
 */
package com.dalmenia.betdroid_lib.data.loadtask;

import static org.junit.Assert.*;

import android.os.Handler;
import android.os.Looper;

import com.dalmenia.betdroid_lib.UTAppState;
import com.dalmenia.betdroid_lib.data.background_job.BackgroundJob;
import com.dalmenia.betdroid_lib.data.info.Info;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import asynctask.BgWait;

@RunWith(RobolectricTestRunner.class)
public class BgLoadTaskTest {

	private final List<String> log = new CopyOnWriteArrayList<>();
	private final Thread main = Thread.currentThread();

	@Test
	public void periodicalTaskRepeatsAfterEachFinishUntilStopped() throws Exception {
		PeriodicalDataLoadTask<Info> task = new PeriodicalDataLoadTask<Info>() {
			public BackgroundJob<Info> getBackgroundJob() {
				return new BackgroundJob<Info>() {
					public Info requestData() { log.add("request"); return new Info() {}; }
				};
			}
			public long getUpdateInterval() { return 30000; }
			public void onStart() { log.add("start"); }
			public void onFinish(Info data, RequestResult result, Exception error) {
				// The trailing true means the update timestamp came after the request's start.
				log.add("finish " + result + (data.mUpdateNanoseconds > data.mRequestStartNanoseconds));
			}
		};
		List<String> cycle = Arrays.asList("start", "request", "finish SUCCESS_NETWORKtrue");
		task.start();
		BgWait.until(() -> log.size() == 3);
		assertEquals(cycle, log);
		// 29999 ms of the 30000 ms interval starts nothing; the last millisecond starts the second
		// cycle and takes the log to six entries.
		ShadowLooper.idleMainLooper(29999, TimeUnit.MILLISECONDS);
		assertEquals(3, log.size());
		ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
		BgWait.until(() -> log.size() == 6);
		// forceUpdate runs a cycle at once, without waiting for the interval.
		task.forceUpdate();
		BgWait.until(() -> log.size() == 9);
		assertEquals(cycle, log.subList(6, 9));
		task.stop();
		// Five minutes is ten intervals, and none of them runs after stop.
		ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
		assertEquals(9, log.size());
	}

	@Test
	public void forceUpdateWhileARequestRunsLeavesThatRequestItsOwnJob() throws Exception {
		CountDownLatch release = new CountDownLatch(1);
		AtomicInteger jobs = new AtomicInteger();
		PeriodicalDataLoadTask<Info> task = new PeriodicalDataLoadTask<Info>() {
			public BackgroundJob<Info> getBackgroundJob() {
				// Job 1 waits on release for up to 10 seconds; later jobs wait with a timeout of 0
				// and go straight on.
				int n = jobs.incrementAndGet();
				return new BackgroundJob<Info>() {
					public Info requestData() throws Exception {
						log.add("request " + n);
						release.await(n == 1 ? 10 : 0, TimeUnit.SECONDS);
						return new Info() { public String toString() { return "info " + n; } };
					}
				};
			}
			public long getUpdateInterval() { return 30000; }
			public void onStart() {}
			public void onFinishBackground(Info data, RequestResult result, Exception error) { log.add("background " + data); }
			public void onFinish(Info data, RequestResult result, Exception error) {}
		};
		task.start();
		BgWait.until(() -> log.contains("request 1"));
		task.forceUpdate();
		BgWait.until(() -> log.contains("background info 2"));
		release.countDown();
		BgWait.until(() -> log.size() == 4);
		// Job 2 finishes while job 1 still waits, and job 1 still reports its own "info 1", not
		// job 2's.
		assertEquals(Arrays.asList("request 1", "request 2", "background info 2", "background info 1"), log);
		task.stop();
	}

	@Test
	public void preloadRunsOnceOnItsThreadAndReportsOnInitiatorHandler() throws Exception {
		PreloadTask task = preload(false);
		// A second call while the first load runs returns false, as do start and stop once the
		// load has finished.
		assertTrue(task.startLoad());
		assertFalse(task.startLoad());
		BgWait.until(() -> log.contains("preloaded"));
		// Priority 1 is Thread.MIN_PRIORITY, and false means the load ran off the main thread.
		// This entry is removed because its place among the main-thread entries depends on timing.
		assertTrue(log.remove("load 1 false"));
		// The listener callbacks and onDataLoaded arrive on main through the given Handler, and
		// the UTAppState listener's "preloaded" comes last.
		assertEquals(Arrays.asList("onStartTask true", "onDataLoaded true", "onFinishTask true", "preloaded"), log);
		assertFalse(task.startLoad());
		assertFalse(task.stopLoad());
	}

	@Test
	public void stopLoadFinishesEarlyAndSkipsThePostTask() throws Exception {
		PreloadTask task = preload(true);
		// Stopping before any start returns false.
		assertFalse(task.stopLoad());
		task.startLoad();
		BgWait.until(() -> log.contains("onStartTask true"));
		// While loading, stop returns true and interrupts the loading thread, which ends the yield
		// loop in dataLoading.
		assertTrue(task.stopLoad());
		BgWait.until(() -> log.contains("interrupted"));
		Thread.sleep(50);
		ShadowLooper.idleMainLooper();
		assertTrue(log.remove("load 1 false"));
		// onFinishTask still runs, but onDataLoaded and the preload listener do not.
		assertEquals(Arrays.asList("onStartTask true", "onFinishTask true", "interrupted"), log);
		// A stopped task cannot be started again.
		assertFalse(task.startLoad());
	}

	private PreloadTask preload(final boolean untilInterrupted) {
		UTAppState.setPreloadStateListener(() -> log.add("preloaded"));
		return new PreloadTask(new Handler(Looper.getMainLooper()), new PreloadTask.PerformingTaskListener() {
			public void onStartTask() { add("onStartTask"); }
			public void onFinishTask() { add("onFinishTask"); }
		}) {
			public void dataLoading() {
				add("load " + Thread.currentThread().getPriority());
				while (untilInterrupted && !Thread.currentThread().isInterrupted()) Thread.yield();
				if (untilInterrupted) log.add("interrupted");
			}
			public void onDataLoaded() { add("onDataLoaded"); }
		};
	}

	private void add(String step) {
		log.add(step + " " + (Thread.currentThread() == main));
	}
}

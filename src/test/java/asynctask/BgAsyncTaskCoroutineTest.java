/*
 * Checks AsyncTaskCoroutine's callback order and threads, and what a cancel during the background
 * step skips. The worker and the test thread both append to the steps list, so it is a
 * copy-on-write list.
 */
package asynctask;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class BgAsyncTaskCoroutineTest {

	private final List<String> steps = new CopyOnWriteArrayList<>();
	private final Thread main = Thread.currentThread();

	@Test
	public void runsPreThenBackgroundOffMainThenPostWithResult() throws Exception {
		new AsyncTaskCoroutine<String, Integer>() {
			public void onPreExecute() { steps.add("pre"); }
			public Integer doInBackground(String... p) { steps.add(p[0] + (Thread.currentThread() == main)); return p[0].length(); }
			public void onPostExecute(Integer r) { steps.add(r + "" + (Thread.currentThread() == main)); }
		}.execute("bg");
		// Nothing has run yet, not even onPreExecute, until BgWait idles the paused main looper.
		assertEquals(0, steps.size());
		BgWait.until(() -> steps.size() == 3);
		// Traced: doInBackground adds "bg" plus false because it runs on a worker thread, and
		// returns 2 for "bg". onPostExecute then runs on main and adds "2true".
		assertEquals(Arrays.asList("pre", "bgfalse", "2true"), steps);
	}

	@Test
	public void cancelDuringBackgroundSkipsPostAndCallsOnCancelled() throws Exception {
		CountDownLatch release = new CountDownLatch(1);
		AsyncTaskCoroutine<Void, String> task = new AsyncTaskCoroutine<Void, String>() {
			public String doInBackground(Void... p) {
				steps.add("bg");
				try { release.await(); } catch (InterruptedException e) { steps.add("interrupted"); }
				return "done";
			}
			public void onPostExecute(String r) { steps.add("post"); }
			public void onCancelled(boolean r) { steps.add("cancelled " + r); }
		};
		task.execute();
		BgWait.until(() -> steps.contains("bg"));
		task.cancel(true);
		// getStatus already reads false right after cancel.
		assertFalse(task.getStatus());
		release.countDown();
		// The pause lets the worker return "done" before the looper is idled, so a queued
		// onPostExecute would have run by the check. The expected list shows that onPostExecute
		// was skipped, that nothing added "interrupted", and that onCancelled got true.
		Thread.sleep(50);
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("bg", "cancelled true"), steps);
	}
}

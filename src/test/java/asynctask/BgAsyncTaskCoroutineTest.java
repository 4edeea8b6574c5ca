package asynctask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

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
	public void runsPreBackgroundOffMainThenPostWithResult() throws Exception {
		new AsyncTaskCoroutine<String, Integer>() {
			@Override public void onPreExecute() { steps.add("pre"); }
			@Override public Integer doInBackground(String... p) { steps.add("bg " + p[0] + " main=" + (Thread.currentThread() == main)); return p[0].length(); }
			@Override public void onPostExecute(Integer r) { steps.add("post " + r + " main=" + (Thread.currentThread() == main)); }
		}.execute("abc");
		assertEquals(0, steps.size());
		BgWait.until(() -> steps.size() == 3);
		assertEquals(Arrays.asList("pre", "bg abc main=false", "post 3 main=true"), steps);
	}

	@Test
	public void cancelDuringBackgroundSkipsPostAndCallsOnCancelled() throws Exception {
		final CountDownLatch release = new CountDownLatch(1);
		AsyncTaskCoroutine<Void, String> task = new AsyncTaskCoroutine<Void, String>() {
			@Override public String doInBackground(Void... p) {
				steps.add("bg");
				try { release.await(); } catch (InterruptedException e) { steps.add("interrupted"); }
				return "done";
			}
			@Override public void onPostExecute(String r) { steps.add("post"); }
			@Override public void onCancelled(boolean r) { steps.add("cancelled " + r); }
		};
		task.execute();
		BgWait.until(() -> steps.contains("bg"));
		task.cancel(true);
		release.countDown();
		BgWait.until(() -> !task.getStatus());
		Thread.sleep(50);
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("bg", "cancelled true"), steps);
		assertFalse(task.getStatus());
	}
}

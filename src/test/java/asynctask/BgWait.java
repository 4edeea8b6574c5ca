package asynctask;

import static org.junit.Assert.assertTrue;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/** Idles the paused main looper until the condition holds, giving background threads time between rounds. */
public final class BgWait {

	public static void until(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 1000 && !done.call(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(5);
		}
		assertTrue("timed out", done.call());
	}
}

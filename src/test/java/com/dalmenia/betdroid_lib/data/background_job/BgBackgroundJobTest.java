/*
 * Tests BackgroundJob through a network job served by StubServer and through a stub subclass that
 * throws a chosen exception. The tests check which RequestResult each error gives and that a
 * failed update keeps the last loaded Info.
 */
package com.dalmenia.betdroid_lib.data.background_job;

import static org.junit.Assert.*;

import com.dalmenia.betdroid_lib.data.info.EventInfo;
import com.dalmenia.betdroid_lib.data.info.Info;
import com.dalmenia.betdroid_lib.data.loadtask.PeriodicalDataLoadTask.RequestResult;
import com.dalmenia.betdroid_lib.exceptions.HttpConnectionError;
import com.dalmenia.betdroid_lib.exceptions.TechnicalError;
import com.dalmenia.betdroid_lib.pos.ResponseError;
import com.dalmenia.betdroid_lib.search.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BgBackgroundJobTest {

	@Test
	public void eventJobLoadsEventOfItsMarketGroupFromSearch() throws Exception {
		StubServer.start();
		EventBackgroundJob job = new EventBackgroundJob("E-1001", 2, false);
		job.doUpdate();
		assertEquals(RequestResult.SUCCESS_NETWORK, job.getRequestResult());
		Event event = ((EventInfo) job.getInfo()).mEvent;
		assertEquals("Olympiacos - Panathinaikos", event.name);
		// Joins the first group's name and the group count, so "Goals1" means one group named
		// Goals.
		assertEquals("Goals1", event.marketGroups.get(0).name + event.marketGroups.size());
		// Only the last argument differs; with it the stub server answers 404, which getErrorInfo
		// keeps as a ResponseError and the job reports as TECHNICAL_ERROR.
		job = new EventBackgroundJob("E-1001", 2, true);
		job.doUpdate();
		assertEquals(404, ((ResponseError) job.getErrorInfo()).statusCode);
		assertEquals(RequestResult.TECHNICAL_ERROR, job.getRequestResult());
	}

	@Test
	public void errorsMapInOrderAndTheErrorIsKept() {
		// Pairs each thrown error with its expected result. ResponseError 500 gives
		// SERVICE_UNAVAILABLE while 499 gives TECHNICAL_ERROR, and an exception of none of the
		// listed kinds gives TECHNICAL_ERROR.
		Object[][] cases = {{new HttpConnectionError(null), RequestResult.CONNECTION_ERROR},
				{new ResponseError(500, "Server Error"), RequestResult.SERVICE_UNAVAILABLE},
				{new ResponseError(499, "Closed"), RequestResult.TECHNICAL_ERROR},
				{new TechnicalError("bad body", null), RequestResult.SERVICE_UNAVAILABLE},
				{new IllegalStateException(), RequestResult.TECHNICAL_ERROR}};
		for (Object[] c : cases) {
			Job job = new Job((Exception) c[0]);
			job.doUpdate();
			assertEquals(c[1], job.getRequestResult());
			// A failed request never reaches preparingData.
			assertEquals(Arrays.asList("request"), job.steps);
		}
		Job job = new Job(null);
		job.doUpdate();
		Info first = job.mInfo;
		assertEquals(Arrays.asList("request", "prepare"), job.steps);
		job.failure = new HttpConnectionError(null);
		job.doUpdate();
		// The failed update leaves mInfo on the object from the earlier success.
		assertSame(first, job.mInfo);
		job.failure = null;
		job.doUpdate();
		// After a success that follows a failure, the result still reads CONNECTION_ERROR.
		assertEquals(RequestResult.CONNECTION_ERROR, job.getRequestResult());
	}

	private static class Job extends BackgroundJob<Info> {
		final List<String> steps = new ArrayList<>();
		Exception failure;

		Job(Exception failure) { this.failure = failure; }

		public Info requestData() throws Exception {
			steps.add("request");
			if (failure != null) throw failure;
			// A new Info is made on each call, so assertSame tells the earlier result from a later
			// one.
			return new Info() {};
		}

		public void preparingData(Info data) { steps.add("prepare"); }
	}
}

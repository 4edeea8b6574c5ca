package com.dalmenia.betdroid_lib.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CoreTimeHelperTest {

	@Test
	public void dotNetDateGivesItsUtcMillisecondsWhateverTheOffset() {
		assertEquals(1500000000000L, TimeHelper.decodeDotNetDateToUtcMiliseconds("/Date(1500000000000)/"));
		assertEquals(1500000000000L, TimeHelper.decodeDotNetDateToUtcMiliseconds("/Date(1500000000000+0200)/"));
		assertEquals(-86400000L, TimeHelper.decodeDotNetDateToUtcMiliseconds("/Date(-86400000-0500)/"));
	}

	@Test(expected = IllegalArgumentException.class)
	public void textThatIsNoDotNetDateIsRefused() {
		TimeHelper.decodeDotNetDateToUtcMiliseconds("2017-07-14T02:40:00Z");
	}
}

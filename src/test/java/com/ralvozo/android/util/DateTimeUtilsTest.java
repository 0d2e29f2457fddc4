/*
 * Checks DateTimeUtils against a clock that DateProvider fixes at 15:30 in a fixed GMT-05:00 zone.
 * After each test it clears the fixed date and restores the default zone, so other tests see the
 * real clock and zone.
 */
package com.ralvozo.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralvozo.android.provider.DateProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DateTimeUtilsTest {

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;

	private TimeZone mDefaultZone;
	private Date mNow;

	@Before
	public void setUp() {
		mDefaultZone = TimeZone.getDefault();
		// A fixed offset with no daylight saving keeps the midnight and offset checks the same on
		// any machine.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:00"));
		mNow = DateProvider.get("2014-06-10 15:30:00 GMT-05:00");
		// The relative-time and liveness checks all count from this fixed moment.
		DateProvider.mockDate = mNow;
	}

	@After
	public void tearDown() {
		DateProvider.clear();
		TimeZone.setDefault(mDefaultZone);
	}

	@Test
	public void relativeTimesCountBackFromNow() {
		long now = mNow.getTime();
		// The default form is abbreviated, and passing false gives the long form.
		assertEquals("5 min. ago", DateTimeUtils.getRelativeToNowString(now - 5 * MINUTE));
		assertEquals("5 minutes ago", DateTimeUtils.getRelativeToNowString(now - 5 * MINUTE, false));
		assertEquals("3 hr. ago", DateTimeUtils.getRelativeToNowString(now - 3 * HOUR));
		// A time five minutes in the future is clamped to zero rather than shown as a future time.
		assertEquals("0 min. ago", DateTimeUtils.getRelativeToNowString(now + 5 * MINUTE));
	}

	@Test
	public void daysAndLivenessFollowTheLocalClock() {
		Date midnight = DateTimeUtils.getMidnight(mNow);
		// Subtracting 15 h 30 min from 15:30 gives 00:00 in the same GMT-05:00 zone.
		assertEquals(mNow.getTime() - 15 * HOUR - 30 * MINUTE, midnight.getTime());
		assertTrue(DateTimeUtils.isToday(midnight));
		// One millisecond before midnight belongs to the previous day.
		assertFalse(DateTimeUtils.isToday(midnight.getTime() - 1));

		assertTrue(DateTimeUtils.isLive(new Date(mNow.getTime() - HOUR), new Date(mNow.getTime() + HOUR)));
		// A null end counts as still going once the start has passed; an end already passed, or a
		// start still to come, is not live.
		assertTrue(DateTimeUtils.isLive(new Date(mNow.getTime() - HOUR), null));
		assertFalse(DateTimeUtils.isLive(new Date(mNow.getTime() - 2 * HOUR), new Date(mNow.getTime() - HOUR)));
		assertFalse(DateTimeUtils.isLive(new Date(mNow.getTime() + HOUR), null));

		// The offset is in seconds: -5 × 3600 = -18000 for GMT-05:00.
		assertEquals(-5 * 3600, DateTimeUtils.getTimezoneOffset());
		// UTC time is counted in whole seconds since the epoch, that is the millisecond value
		// divided by 1000.
		assertEquals(mNow.getTime() / 1000, DateTimeUtils.getUtcTime(mNow));
	}
}

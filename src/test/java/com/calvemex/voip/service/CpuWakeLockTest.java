/*
 * Checks CpuWakeLock under Robolectric and reads the underlying PowerManager lock through
 * ShadowPowerManager. It covers a timed release, a later timeout replacing an earlier one, and an
 * immediate release.
 */
package com.calvemex.voip.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.PowerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class CpuWakeLockTest {
	/**
	 * Polls every 20 ms until the lock is released or millis have passed, then reports whether it
	 * is still held.
	 */
	private static boolean heldAfter(PowerManager.WakeLock lock, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (lock.isHeld() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		return lock.isHeld();
	}

	/**
	 * Waits 200 ms so that finished timers can exit, then counts threads named like
	 * java.util.Timer's default Timer-N threads.
	 */
	private static long liveTimerThreads() throws InterruptedException {
		Thread.sleep(200);
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
	}

	@Test
	public void releasesAfterLatestTimeoutOrAtOnce() throws Exception {
		CpuWakeLock cpuWakeLock = new CpuWakeLock(RuntimeEnvironment.getApplication());
		long timerThreads = liveTimerThreads();

		cpuWakeLock.acquire(100);
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		assertFalse(heldAfter(lock, 5000));
		// A timed release stops its timer's thread too.
		assertEquals(timerThreads, liveTimerThreads());

		// The second timeout replaces the first in both directions.
		cpuWakeLock.acquire(100);
		// The long timeout must keep the lock past 500 ms, and the short one after it must bring
		// the release back.
		cpuWakeLock.acquire(60000);
		lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(heldAfter(lock, 500));
		cpuWakeLock.acquire(100);
		assertFalse(heldAfter(lock, 5000));

		cpuWakeLock.acquire(60000);
		cpuWakeLock.acquire(60000);
		lock = ShadowPowerManager.getLatestWakeLock();
		// A single release drops the lock at once, even after two acquires with long timeouts
		// pending.
		cpuWakeLock.release();
		assertFalse(lock.isHeld());
	}
}

/*
 * Holds a partial CPU wake lock for a bounded time. acquire takes the lock and starts a one-shot
 * Timer whose ReleaseTimerTask calls onReleaseTimerFired, which fully releases it. Each acquire
 * replaces the pending timer, so the last timeout wins, and release can also be called directly.
 * Methods that touch the timer or the lock are synchronized because the callback runs on the
 * Timer's own thread.
 */
package com.calvemex.voip.service;

import android.content.Context;
import android.os.PowerManager;

import com.voipswitch.util.Logger;

import java.util.Timer;
import java.util.TimerTask;

public class CpuWakeLock {
	private Context context;
	private PowerManager.WakeLock wakeLock;
	private Timer timer;
	private TimerTask releaseTask;
	
	public CpuWakeLock(Context context) {
		this.context = context;
	}
	
	/**
	 * Failures, including from creating the lock, are logged and swallowed, so callers get no
	 * signal that the lock was not taken.
	 */
	synchronized public void acquire(long timeoutMillis) {
		// NB! timeout == 0 is valid
		Logger.trace(String.format("CpuWakeLock acquiring for %d ms...", timeoutMillis));
		try {
			initWakeLock();
			wakeLock.acquire();
			Logger.debug("CpuWakeLock acquired");
			scheduleRelease(timeoutMillis);
		} catch (Exception ex) {
			Logger.error("CpuWakeLock error acquiring wake lock: " + ex);
		}
	}
	
	synchronized private void scheduleRelease(long timeoutMillis) {
		cancelRelease();
		Logger.trace("CpuWakeLock scheduling relase timer...");
		timer = new Timer();
		releaseTask = new ReleaseTimerTask(this);
		try {
			// A negative delay makes Timer.schedule throw; that is caught and the fields are
			// cleared, so no timed release is pending.
			timer.schedule(releaseTask, timeoutMillis);
			Logger.debug(String.format("CpuWakeLock relase timer scheduled for %d ms", timeoutMillis));
		} catch (Exception ex) {
			Logger.error("CpuWakeLock release timer schedule error: " + ex);
			clearTimer();
		}
	}
	
	synchronized private void cancelRelease() {
		Logger.trace("CpuWakeLock cancelling relase timer");
		if (timer != null) {
			try {
				timer.cancel();
				Logger.debug("CpuWakeLock relase timer cancelled");
			} catch (Exception ex) {
				Logger.error("CpuWakeLock relase timer cancel error: " + ex);
			}
			clearTimer();
		} else {
			Logger.trace("CpuWakeLock no relase timer scheduled");
		}
	}
	
	private void clearTimer() {
		timer = null;
		releaseTask = null;
	}
	
    // Only the currently scheduled task releases the lock; stale tasks are ignored
	synchronized void onReleaseTimerFired(TimerTask task) {
		if (task == releaseTask) {
			Logger.trace("CpuWakeLock relase timer launched");
			cancelRelease();
			release();
		}
	}
	
	private void initWakeLock() {
		if (wakeLock == null) {
			Logger.trace("CpuWakeLock initializing");
			PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Vippie");			
		}
	}
	
	private void clearUnheldWakeLock() {
		if (!wakeLock.isHeld()) {
			wakeLock = null;
		}
	}
	
	synchronized public void release() {
		Logger.trace("CpuWakeLock: releasing wake lock until ref count is zero");
		if (wakeLock != null) {
			try {
				// Android wake locks count references by default, so one release is needed per
				// acquire; looping until unheld drops them all, e.g. three acquires take three
				// passes.
				while (wakeLock.isHeld()){
					wakeLock.release();
				}
				Logger.info("CpuWakeLock: wake lock released");
			} catch (Exception ex) {
				Logger.error("CpuWakeLock error releasing wake lock: " + ex);
			}
			// Drops the lock object only once it is no longer held, so the next acquire creates a
			// fresh one; cancelRelease stops any timer still pending after a direct call.
			clearUnheldWakeLock();
			cancelRelease();
		} else {
			Logger.trace("CpuWakeLock: no wake lock");
		}
	}
}

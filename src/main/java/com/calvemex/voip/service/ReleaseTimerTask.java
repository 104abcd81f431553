/*
 * Timer task that hands itself to its CpuWakeLock owner, which ignores it unless it is still
 * current.
 */
package com.calvemex.voip.service;

import java.util.TimerTask;

class ReleaseTimerTask extends TimerTask {
	final CpuWakeLock owner;

	ReleaseTimerTask(CpuWakeLock owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.onReleaseTimerFired(this);
	}
}

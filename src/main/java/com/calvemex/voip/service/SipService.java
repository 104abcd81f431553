package com.calvemex.voip.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.voipswitch.util.Logger;

/**
 * The Android service that hosts the SIP binder. Clients bind to it and reach ISipService through
 * SipServiceStub.asInterface.
 */
public class SipService extends Service {
	private SipServiceBinder binder;

	@Override
	public void onCreate() {
		super.onCreate();
		binder = new SipServiceBinder(new CpuWakeLock(this));
		Logger.info("SipService created");
	}

	@Override
	public IBinder onBind(Intent intent) {
		Logger.debug("SipService bound");
		return binder;
	}

	@Override
	public void onDestroy() {
		binder.shutdown();
		Logger.info("SipService destroyed");
		super.onDestroy();
	}
}

/*
 * Runs SipService under Robolectric and drives its binder two ways: directly, as a same-process
 * client gets it, and through SipServiceProxy, which forces every call through parcels. The tests
 * cover account numbering, lookups and status, call lookup and state, and wake lock behaviour as
 * calls come and go. They also check that destroying the service shuts the binder down.
 */
package com.calvemex.voip.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.PowerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class SipServiceTest {
	private ServiceController<SipService> controller;
	private IBinder binder;
	private ISipService service;

	@Before
	public void startService() {
		// The controller creates and binds the service, and onBind is then called directly to get
		// the same binder that clients would receive.
		controller = Robolectric.buildService(SipService.class).create().bind();
		binder = controller.get().onBind(new Intent());
		service = SipServiceStub.asInterface(binder);
	}

	@Test
	public void clientInSameProcessGetsTheBinderItself() throws Exception {
		// In the same process, asInterface returns the binder object itself rather than a proxy.
		assertSame(binder, service);
		assertNull(SipServiceStub.asInterface(null));
		assertTrue(service.isActive());
		// Id 7 was never listed, so the volume is 0.
		assertEquals(0f, service.getCallVolume(7), 0f);
	}

	@Test
	public void clientInAnotherProcessCallsThroughParcels() throws Exception {
		// Wrapping the local binder in a proxy sends each call through Parcel marshalling and
		// transact.
		ISipService remote = new SipServiceProxy(binder);
		assertSame(binder, remote.asBinder());
		remote.registerAccount("alice@example.org", "proxy.example.org", "sip:alice@example.org", 3,
				"secret", "3600", true, true);
		assertEquals(1, remote.getAccountStatus("alice@example.org"));
		assertTrue(remote.checkAccount("alice", "secret", "example.org", "proxy.example.org"));
		assertTrue(remote.checkAccountWithRealm("alice", "secret", "proxy.example.org", "example.org", ""));
		assertFalse(remote.checkAccountWithRealm("alice", "secret", "example.org", "proxy.example.org", ""));

		int call = remote.lookupCall(0, "bob");
		assertEquals("bob", remote.getCallName(call));
		// Ids grow from the last one issued, so call + 1 is not listed and its name is null.
		assertNull(remote.getCallName(call + 1));
		assertEquals(1f, remote.getCallVolume(call), 0f);
		remote.setCallHold(call, true);
		assertTrue(remote.isCallHeld(call));
	}

	@Test
	public void descriptorQueryAndUnknownCode() throws Exception {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		// The built-in interface query must answer with DESCRIPTOR.
		assertTrue(binder.transact(IBinder.INTERFACE_TRANSACTION, data, reply, 0));
		reply.setDataPosition(0);
		assertEquals(SipServiceStub.DESCRIPTOR, reply.readString());
		// A transaction code the stub does not know returns false.
		assertFalse(binder.transact(IBinder.FIRST_CALL_TRANSACTION + 99, data, reply, 0));
		data.recycle();
		reply.recycle();
	}

	@Test
	public void accounts() throws Exception {
		// The three create methods append to one list, so they return the positions 1, 2 and 3.
		assertEquals(1, service.createAccount("a@example.org", true));
		assertEquals(2, service.createAccountWithProxy("b@example.org", false, "60"));
		assertEquals(3, service.createAccountWithOptions("c@example.org", true, false));
		assertEquals(2, service.lookupAccount("b@example.org"));
		assertEquals(-1, service.lookupAccount("nobody@example.org"));
		// b was created with reg false, so only disabled true matches it.
		assertEquals(2, service.lookupAccountWithFlag("b@example.org", true));
		assertEquals(-1, service.lookupAccountWithFlag("b@example.org", false));

		// a registers but was never marked available, so its status is 0.
		assertEquals(0, service.getAccountStatus("a@example.org"));
		service.registerAccount("a@example.org", "proxy", "sip:a@example.org", 0, "pw", "60", false, true);
		assertEquals(1, service.getAccountStatus("a@example.org"));
		service.registerAccount("b@example.org", "proxy", "sip:b@example.org", 0, "pw", "60", false, true);
		// b is now available but does not register, so its status stays 0.
		assertEquals(0, service.getAccountStatus("b@example.org"));
		assertFalse(service.checkAccount("a", "wrong", "example.org", "proxy"));
		assertFalse(service.checkAccountWithRealm("a", "pw", "proxy", "example.org", "other.org"));
		assertTrue(service.checkAccountWithRealm("a", "pw", "proxy", "example.org", "example.org"));

		service.setRegistrationEnabled(false);
		assertEquals(0, service.getAccountStatus("a@example.org"));
		assertEquals(-1, service.getAccountStatus("nobody@example.org"));
		service.registerAccount("d@example.org", "proxy", "sip:d@example.org", 0, "pw", "60", false, true);
		// registerAccount added d as the fourth account with registers set, so disabled false
		// matches it.
		assertEquals(4, service.lookupAccountWithFlag("d@example.org", false));
	}

	@Test
	public void callsAndTheWakeLock() throws Exception {
		int first = service.lookupCall(0, "bob");
		// The same type and name return the same id, while a different type with the same name
		// opens a new call.
		assertEquals(first, service.lookupCall(0, "bob"));
		int second = service.lookupCall(1, "bob");
		assertEquals(2, service.getCallCount());
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());

		service.holdCall(first);
		assertTrue(service.isCallHeld(first));
		service.setCallHold(first, false);
		assertFalse(service.isCallHeld(first));
		service.setCallMuted(second, true);
		assertEquals(0f, service.getCallVolume(second), 0f);
		assertEquals(1f, service.getCallVolume(first), 0f);
		service.setMute(true);
		assertEquals(0f, service.getCallVolume(first), 0f);

		service.endCall(first);
		// An unknown id removes nothing, so the remaining call keeps the lock held.
		service.dropCall(99);
		assertEquals(1, service.getCallCount());
		assertTrue(lock.isHeld());
		service.dropCall(second);
		assertEquals(0, service.getCallCount());
		assertFalse(lock.isHeld());

		// Ids are not reused after the map empties, so carol gets the next one.
		assertEquals(second + 1, service.lookupCall(0, "carol"));
		service.hangUp(0);
		assertEquals(0, service.getCallCount());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void destroyShutsTheServiceDown() throws Exception {
		service.registerAccount("a@example.org", "proxy", "sip:a@example.org", 0, "pw", "60", false, true);
		service.lookupCall(0, "bob");
		assertTrue(service.isActive());

		// destroy runs onDestroy, which calls shutdown: it clears the calls, releases the lock and
		// makes the account unavailable.
		controller.destroy();
		assertFalse(service.isActive());
		assertEquals(0, service.getCallCount());
		assertEquals(0, service.getAccountStatus("a@example.org"));
		assertEquals(-1, service.getAccountStatus("nobody@example.org"));
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}
}

/*
 * Declares the calls a client can make on the SIP service across a Binder boundary. SipServiceStub
 * decodes each incoming transaction and invokes these methods on the service, while its
 * asInterface hands clients either the local object or a proxy. Every method declares
 * RemoteException because a call may cross processes. Parameter order here must match the order in
 * which onTransact reads the parcel.
 */
package com.calvemex.voip.service;

import android.os.IInterface;
import android.os.RemoteException;

public interface ISipService extends IInterface {
	/**
	 * Both booleans are sent as ints and read back as true for any nonzero value.
	 */
	public void registerAccount(String identity, String proxy, String uri,
			int flags, String auth, String expiry, boolean caller_id,
			boolean available) throws RemoteException;

	public void shutdown() throws RemoteException;

	public int getCallCount() throws RemoteException;

	public int createAccountWithOptions(String caller_id,
			boolean always_relay, boolean allow_transit) throws RemoteException;

	public int createAccountWithProxy(String caller_id, boolean reg,
			String reg_timeout) throws RemoteException;

	public void hangUp(int flags) throws RemoteException;

	public void setCallFlag(int call_mode, boolean video_allowed)
			throws RemoteException;

	public String getCallName(int id) throws RemoteException;

	public void endCall(int call_id) throws RemoteException;

	/**
	 * The boolean result comes back as an int, 1 for true and 0 for false.
	 */
	public boolean checkAccount(String username, String password,
			String domain, String proxy) throws RemoteException;

	public boolean checkAccountWithRealm(String username, String password,
			String proxy, String domain, String realm) throws RemoteException;

	public void setCallField(int call_id, String name, int value)
			throws RemoteException;

	public void setCallHold(int id, boolean enable) throws RemoteException;

	public void setCallMuted(int id, boolean enable) throws RemoteException;

	public void answerCall(int call_id) throws RemoteException;

	public void holdCall(int call_id) throws RemoteException;

	public void setCallHeader(int id, String value) throws RemoteException;

	public void setCallMode(int call_id, int mode) throws RemoteException;

	/**
	 * The float result is written with writeFloat rather than as an int.
	 */
	public float getCallVolume(int id) throws RemoteException;

	public void setCallVideo(int call_id, boolean enable) throws RemoteException;

	public boolean isCallHeld(int id) throws RemoteException;

	public void setMute(boolean value) throws RemoteException;

	public boolean isActive() throws RemoteException;

	public void setRegistrationEnabled(boolean mode) throws RemoteException;

	public void dropCall(int call_id) throws RemoteException;

	public void setServer(String value) throws RemoteException;

	public void setCodecParams(String name, int quality, int priority) throws RemoteException;

	public int lookupCall(int type, String name) throws RemoteException;

	public int createAccount(String caller_id, boolean reg)  throws RemoteException;

	public int lookupAccountWithFlag(String name, boolean disabled) throws RemoteException;

	public int lookupAccount(String name) throws RemoteException;

	public int getAccountStatus(String name) throws RemoteException;
}

/*
 * Turns each ISipService call into a binder transaction. Each method packs its arguments in a
 * lambda and passes them, with its transaction code, to the shared call helper, which reads any
 * result back with a Parcel reader. Booleans cross as the ints 1 or 0. Strings and ints are
 * written in the interface's parameter order, and the receiving side must read them in that same
 * order. An exception reported in the reply is rethrown before any result is read.
 */
package com.calvemex.voip.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of ISipService over a binder in another process. Each call writes the interface
 * token and its arguments in parameter order, waits for the reply, reads the reply header before
 * any result and recycles both parcels.
 */
class SipServiceProxy implements ISipService {
	/**
	 * Writes one method's arguments; call has already written the interface token in front of
	 * them.
	 */
	private interface Arguments {
		void write(Parcel data);
	}

	/**
	 * Reads one method's result once readException has consumed the reply header; a null reader
	 * stands for a void method.
	 */
	private interface Result<T> {
		T read(Parcel reply);
	}

	/**
	 * The binder given at construction; asBinder returns this same object.
	 */
	private final IBinder remote;

	SipServiceProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	/**
	 * Both parcels are obtained first and recycled in finally, so they go back to the pool even
	 * when transact or readException throws.
	 */
	private <T> T call(int code, Arguments arguments, Result<T> result) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(SipServiceStub.DESCRIPTOR);
			arguments.write(data);
			// Flag 0 makes this a two-way call that blocks until the reply arrives.
			remote.transact(code, data, reply, 0);
			// Throws here if the other side wrote an exception into the reply, so a result is
			// never read from an error reply.
			reply.readException();
			// Void methods pass a null reader and ignore the null that comes back.
			return (result == null) ? null : result.read(reply);
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	private static boolean readBoolean(Parcel reply) {
		// Any nonzero int counts as true, which matches the 1 that flag writes for true.
		return 0 != reply.readInt();
	}

	/**
	 * Encodes true as 1 and false as 0, the int form every boolean argument takes on the wire.
	 */
	private static int flag(boolean value) {
		return value ? 1 : 0;
	}

	@Override
	public void registerAccount(String identity, String proxy, String uri,
			int flags, String auth, String expiry, boolean caller_id,
			boolean available) throws RemoteException {
		// Eight values, strings and ints mixed in declaration order; reordering any write shifts
		// every later read on the other side.
		call(SipServiceStub.TRANSACTION_registerAccount, data -> {
			data.writeString(identity);
			data.writeString(proxy);
			data.writeString(uri);
			data.writeInt(flags);
			data.writeString(auth);
			data.writeString(expiry);
			data.writeInt(flag(caller_id));
			data.writeInt(flag(available));
		}, null);
	}

	@Override
	public void shutdown() throws RemoteException {
		// Nothing follows the interface token.
		call(SipServiceStub.TRANSACTION_shutdown, data -> {}, null);
	}

	@Override
	public int getCallCount() throws RemoteException {
		// The Integer from readInt is unboxed into the int return value.
		return call(SipServiceStub.TRANSACTION_getCallCount, data -> {}, Parcel::readInt);
	}

	@Override
	public int createAccountWithOptions(String caller_id,
			boolean always_relay, boolean allow_transit) throws RemoteException {
		// The string comes first, then two booleans as ints in the order always_relay,
		// allow_transit.
		return call(SipServiceStub.TRANSACTION_createAccountWithOptions, data -> {
			data.writeString(caller_id);
			data.writeInt(flag(always_relay));
			data.writeInt(flag(allow_transit));
		}, Parcel::readInt);
	}

	@Override
	public int createAccountWithProxy(String caller_id, boolean reg,
			String reg_timeout) throws RemoteException {
		// A string sits between two writes here, so the boolean goes second and reg_timeout goes
		// last.
		return call(SipServiceStub.TRANSACTION_createAccountWithProxy, data -> {
			data.writeString(caller_id);
			data.writeInt(flag(reg));
			data.writeString(reg_timeout);
		}, Parcel::readInt);
	}

	@Override
	public void hangUp(int flags) throws RemoteException {
		call(SipServiceStub.TRANSACTION_hangUp, data -> data.writeInt(flags), null);
	}

	@Override
	public void setCallFlag(int call_mode, boolean video_allowed) throws RemoteException {
		call(SipServiceStub.TRANSACTION_setCallFlag, data -> {
			data.writeInt(call_mode);
			data.writeInt(flag(video_allowed));
		}, null);
	}

	@Override
	public String getCallName(int id) throws RemoteException {
		// Returns null when the service has no name for the id, as happens for an unknown id.
		return call(SipServiceStub.TRANSACTION_getCallName, data -> data.writeInt(id), Parcel::readString);
	}

	@Override
	public void endCall(int call_id) throws RemoteException {
		call(SipServiceStub.TRANSACTION_endCall, data -> data.writeInt(call_id), null);
	}

	@Override
	public boolean checkAccount(String username, String password,
			String domain, String proxy) throws RemoteException {
		return call(SipServiceStub.TRANSACTION_checkAccount, data -> {
			data.writeString(username);
			data.writeString(password);
			data.writeString(domain);
			data.writeString(proxy);
		}, SipServiceProxy::readBoolean);
	}

	@Override
	public boolean checkAccountWithRealm(String username, String password,
			String proxy, String domain, String realm) throws RemoteException {
		return call(SipServiceStub.TRANSACTION_checkAccountWithRealm, data -> {
			data.writeString(username);
			data.writeString(password);
			// Proxy is written before domain here, the reverse of checkAccount, because this
			// method's parameters come in that order.
			data.writeString(proxy);
			data.writeString(domain);
			data.writeString(realm);
		}, SipServiceProxy::readBoolean);
	}

	@Override
	public void setCallField(int call_id, String name, int value) throws RemoteException {
		call(SipServiceStub.TRANSACTION_setCallField, data -> {
			data.writeInt(call_id);
			data.writeString(name);
			data.writeInt(value);
		}, null);
	}

	@Override
	public void setCallHold(int id, boolean enable) throws RemoteException {
		call(SipServiceStub.TRANSACTION_setCallHold, data -> {
			data.writeInt(id);
			data.writeInt(flag(enable));
		}, null);
	}

	@Override
	public void setCallMuted(int id, boolean enable) throws RemoteException {
		call(SipServiceStub.TRANSACTION_setCallMuted, data -> {
			data.writeInt(id);
			data.writeInt(flag(enable));
		}, null);
	}

	@Override
	public void answerCall(int call_id) throws RemoteException {
		call(SipServiceStub.TRANSACTION_answerCall, data -> data.writeInt(call_id), null);
	}

	@Override
	public void holdCall(int call_id) throws RemoteException {
		call(SipServiceStub.TRANSACTION_holdCall, data -> data.writeInt(call_id), null);
	}

	@Override
	public void setCallHeader(int id, String value) throws RemoteException {
		call(SipServiceStub.TRANSACTION_setCallHeader, data -> {
			data.writeInt(id);
			data.writeString(value);
		}, null);
	}

	@Override
	public void setCallMode(int call_id, int mode) throws RemoteException {
		call(SipServiceStub.TRANSACTION_setCallMode, data -> {
			data.writeInt(call_id);
			data.writeInt(mode);
		}, null);
	}

	@Override
	public float getCallVolume(int id) throws RemoteException {
		// Read as a float, not as an int, to match the float the service returns.
		return call(SipServiceStub.TRANSACTION_getCallVolume, data -> data.writeInt(id), Parcel::readFloat);
	}

	@Override
	public void setCallVideo(int call_id, boolean enable) throws RemoteException {
		call(SipServiceStub.TRANSACTION_setCallVideo, data -> {
			data.writeInt(call_id);
			data.writeInt(flag(enable));
		}, null);
	}

	@Override
	public boolean isCallHeld(int id) throws RemoteException {
		return call(SipServiceStub.TRANSACTION_isCallHeld, data -> data.writeInt(id),
				SipServiceProxy::readBoolean);
	}

	@Override
	public void setMute(boolean value) throws RemoteException {
		// The single boolean crosses as one int.
		call(SipServiceStub.TRANSACTION_setMute, data -> data.writeInt(flag(value)), null);
	}

	@Override
	public boolean isActive() throws RemoteException {
		return call(SipServiceStub.TRANSACTION_isActive, data -> {}, SipServiceProxy::readBoolean);
	}

	@Override
	public void setRegistrationEnabled(boolean mode) throws RemoteException {
		call(SipServiceStub.TRANSACTION_setRegistrationEnabled, data -> data.writeInt(flag(mode)), null);
	}

	@Override
	public void dropCall(int call_id) throws RemoteException {
		call(SipServiceStub.TRANSACTION_dropCall, data -> data.writeInt(call_id), null);
	}

	@Override
	public void setServer(String value) throws RemoteException {
		call(SipServiceStub.TRANSACTION_setServer, data -> data.writeString(value), null);
	}

	@Override
	public void setCodecParams(String name, int quality, int priority) throws RemoteException {
		call(SipServiceStub.TRANSACTION_setCodecParams, data -> {
			data.writeString(name);
			data.writeInt(quality);
			data.writeInt(priority);
		}, null);
	}

	@Override
	public int lookupCall(int type, String name) throws RemoteException {
		// The type int comes before the name; the reply is the id of the listed call, either
		// reused or new.
		return call(SipServiceStub.TRANSACTION_lookupCall, data -> {
			data.writeInt(type);
			data.writeString(name);
		}, Parcel::readInt);
	}

	@Override
	public int createAccount(String caller_id, boolean reg) throws RemoteException {
		return call(SipServiceStub.TRANSACTION_createAccount, data -> {
			data.writeString(caller_id);
			data.writeInt(flag(reg));
		}, Parcel::readInt);
	}

	@Override
	public int lookupAccountWithFlag(String name, boolean disabled) throws RemoteException {
		return call(SipServiceStub.TRANSACTION_lookupAccountWithFlag, data -> {
			data.writeString(name);
			// disabled crosses as 1 or 0 like every other boolean.
			data.writeInt(flag(disabled));
		}, Parcel::readInt);
	}

	@Override
	public int lookupAccount(String name) throws RemoteException {
		return call(SipServiceStub.TRANSACTION_lookupAccount, data -> data.writeString(name), Parcel::readInt);
	}

	@Override
	public int getAccountStatus(String name) throws RemoteException {
		// The -1, 0 or 1 status comes back as a plain int.
		return call(SipServiceStub.TRANSACTION_getAccountStatus, data -> data.writeString(name),
				Parcel::readInt);
	}
}

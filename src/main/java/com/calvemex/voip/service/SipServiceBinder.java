/*
 * Keeps SIP accounts, calls and settings in memory behind the ISipService methods, with no
 * signalling of its own. Accounts sit in a list, and clients know them by their 1-based position.
 * Calls sit in an insertion-ordered map under ids that lookupCall hands out and never reuses. The
 * wake lock is the one outside effect: lookupCall acquires it with a timeout for each new call,
 * and endCall, hangUp and shutdown release it. Each public method takes this object's monitor, and
 * the methods that call one another rely on Java monitors being reentrant.
 */
package com.calvemex.voip.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The service's ISipService implementation. It keeps accounts, calls and settings in memory; the
 * SIP signalling and media engine that would act on them is not part of this code. Binder threads
 * call in concurrently, so every method is synchronized.
 */
class SipServiceBinder extends SipServiceStub {
	/** How long the CPU stays awake after a call is added, unless the last call leaves first. */
	static final long CALL_WAKE_LOCK_TIMEOUT_MS = 30 * 60 * 1000;

	/**
	 * Per-identity account state: name never changes, and registers, available and the global
	 * registration switch together decide what getAccountStatus reports.
	 */
	private static class Account {
		final String name;
		boolean registers;
		String regTimeout;
		boolean alwaysRelay;
		boolean allowTransit;
		String proxy;
		String uri;
		int flags;
		String auth;
		String expiry;
		boolean callerId;
		boolean available;

		Account(String name, boolean registers) {
			this.name = name;
			this.registers = registers;
		}
	}

	/**
	 * Per-call state: type and name together identify a call for lookupCall, and mode and video
	 * are copied from the global call flags when the call is created.
	 */
	private static class Call {
		final int type;
		final String name;
		int mode;
		boolean video;
		boolean answered;
		boolean held;
		boolean muted;
		String header;
		/**
		 * One int per field name; setting a name again replaces its old value.
		 */
		final Map<String, Integer> fields = new HashMap<String, Integer>();

		Call(int type, String name) {
			this.type = type;
			this.name = name;
		}
	}

	private final CpuWakeLock wakeLock;
	private final List<Account> accounts = new ArrayList<Account>();
	/**
	 * Insertion order makes lookupCall's scan go from the oldest call to the newest.
	 */
	private final Map<Integer, Call> calls = new LinkedHashMap<Integer, Call>();
	/**
	 * One {quality, priority} pair per codec name; setting a name again replaces the pair.
	 */
	private final Map<String, int[]> codecParams = new HashMap<String, int[]>();
	/**
	 * Ids start at 1 and only grow, so an ended call's id is never handed out again and 0 never
	 * names a call.
	 */
	private int nextCallId = 1;
	private int callMode;
	private boolean videoAllowed;
	private boolean muted;
	/**
	 * Starts on; while off, getAccountStatus reports 0 for every known account.
	 */
	private boolean registrationEnabled = true;
	private boolean active = true;
	private String server;

	SipServiceBinder(CpuWakeLock wakeLock) {
		this.wakeLock = wakeLock;
	}

	/**
	 * Linear scan by exact name; if the create methods added the same name twice, the first one
	 * added wins.
	 */
	private Account findAccount(String name) {
		for (Account account : accounts) {
			if (account.name.equals(name)) {
				return account;
			}
		}
		return null;
	}

	/** The listed call of this id, or for an unknown id a new one that nothing keeps. */
	private Call listed(int id) {
		Call call = calls.get(id);
		return (call == null) ? new Call(0, null) : call;
	}

	private int addAccount(Account account) {
		accounts.add(account);
		// The new size is the new account's 1-based position, which the lookups also report:
		// adding a third account returns 3.
		return accounts.size();
	}

	@Override
	public synchronized void registerAccount(String identity, String proxy, String uri,
			int flags, String auth, String expiry, boolean caller_id,
			boolean available) {
		// An existing identity is updated in place and keeps its registers flag; a new one is
		// added with registers set, so it can report status 1.
		Account account = findAccount(identity);
		if (account == null) {
			account = new Account(identity, true);
			addAccount(account);
		}
		account.proxy = proxy;
		account.uri = uri;
		account.flags = flags;
		account.auth = auth;
		account.expiry = expiry;
		account.callerId = caller_id;
		account.available = available;
	}

	@Override
	public synchronized void shutdown() {
		// Clears every call and releases the wake lock, then marks each account unavailable, so
		// getAccountStatus reports 0 for every known account afterwards.
		hangUp(0);
		for (Account account : accounts) {
			account.available = false;
		}
		active = false;
	}

	@Override
	public synchronized int getCallCount() {
		return calls.size();
	}

	@Override
	public synchronized int createAccountWithOptions(String caller_id,
			boolean always_relay, boolean allow_transit) {
		Account account = new Account(caller_id, true);
		account.alwaysRelay = always_relay;
		account.allowTransit = allow_transit;
		return addAccount(account);
	}

	@Override
	public synchronized int createAccountWithProxy(String caller_id, boolean reg,
			String reg_timeout) {
		Account account = new Account(caller_id, reg);
		account.regTimeout = reg_timeout;
		return addAccount(account);
	}

	@Override
	public synchronized void hangUp(int flags) {
		// Unlike endCall, this releases even when no call was listed.
		calls.clear();
		wakeLock.release();
	}

	@Override
	public synchronized void setCallFlag(int call_mode, boolean video_allowed) {
		callMode = call_mode;
		videoAllowed = video_allowed;
	}

	@Override
	public synchronized String getCallName(int id) {
		return listed(id).name;
	}

	@Override
	public synchronized void endCall(int call_id) {
		// Releases only when this removal emptied the map; an unknown id, or a call that is still
		// listed, leaves the lock held.
		if (calls.remove(call_id) != null && calls.isEmpty()) {
			wakeLock.release();
		}
	}

	@Override
	public synchronized boolean checkAccount(String username, String password,
			String domain, String proxy) {
		Account account = findAccount(username + "@" + domain);
		return account != null && account.available && Objects.equals(account.auth, password)
				&& Objects.equals(account.proxy, proxy);
	}

	@Override
	public synchronized boolean checkAccountWithRealm(String username, String password,
			String proxy, String domain, String realm) {
		// A null or empty realm adds no condition; any other realm must equal the domain before
		// the account check runs.
		return (realm == null || realm.isEmpty() || realm.equals(domain))
				&& checkAccount(username, password, domain, proxy);
	}

	@Override
	public synchronized void setCallField(int call_id, String name, int value) {
		listed(call_id).fields.put(name, value);
	}

	@Override
	public synchronized void setCallHold(int id, boolean enable) {
		listed(id).held = enable;
	}

	@Override
	public synchronized void setCallMuted(int id, boolean enable) {
		listed(id).muted = enable;
	}

	@Override
	public synchronized void answerCall(int call_id) {
		listed(call_id).answered = true;
	}

	@Override
	public synchronized void holdCall(int call_id) {
		// Reenters this monitor through setCallHold.
		setCallHold(call_id, true);
	}

	@Override
	public synchronized void setCallHeader(int id, String value) {
		listed(id).header = value;
	}

	@Override
	public synchronized void setCallMode(int call_id, int mode) {
		listed(call_id).mode = mode;
	}

	@Override
	public synchronized float getCallVolume(int id) {
		// Reads the map directly instead of going through listed: an unknown id, a muted call or
		// the global mute each give 0, and anything else gives 1.
		Call call = calls.get(id);
		return (call == null || muted || call.muted) ? 0f : 1f;
	}

	@Override
	public synchronized void setCallVideo(int call_id, boolean enable) {
		listed(call_id).video = enable;
	}

	@Override
	public synchronized boolean isCallHeld(int id) {
		// An unknown id reports false, the default of a fresh call.
		return listed(id).held;
	}

	@Override
	public synchronized void setMute(boolean value) {
		muted = value;
	}

	@Override
	public synchronized boolean isActive() {
		return active;
	}

	@Override
	public synchronized void setRegistrationEnabled(boolean mode) {
		registrationEnabled = mode;
	}

	@Override
	public synchronized void dropCall(int call_id) {
		endCall(call_id);
	}

	@Override
	public synchronized void setServer(String value) {
		server = value;
	}

	@Override
	public synchronized void setCodecParams(String name, int quality, int priority) {
		codecParams.put(name, new int[] { quality, priority });
	}

	@Override
	public synchronized int lookupCall(int type, String name) {
		// A listed call with the same type and name is reused; names compare with Objects.equals,
		// so two null names match.
		for (Map.Entry<Integer, Call> entry : calls.entrySet()) {
			Call call = entry.getValue();
			if (call.type == type && Objects.equals(call.name, name)) {
				return entry.getKey();
			}
		}
		Call call = new Call(type, name);
		// New calls take the current setCallFlag values; later setCallFlag calls leave existing
		// calls unchanged.
		call.mode = callMode;
		call.video = videoAllowed;
		int id = nextCallId++;
		calls.put(id, call);
		// Each new call acquires again with the full timeout; a reused call does not.
		wakeLock.acquire(CALL_WAKE_LOCK_TIMEOUT_MS);
		return id;
	}

	@Override
	public synchronized int createAccount(String caller_id, boolean reg) {
		return addAccount(new Account(caller_id, reg));
	}

	@Override
	public synchronized int lookupAccountWithFlag(String name, boolean disabled) {
		for (int i = 0; i < accounts.size(); i++) {
			Account account = accounts.get(i);
			// Matches only when registers differs from the flag, so passing true finds an account
			// that does not register.
			if (account.name.equals(name) && account.registers != disabled) {
				return i + 1;
			}
		}
		return -1;
	}

	@Override
	public synchronized int lookupAccount(String name) {
		Account account = findAccount(name);
		// indexOf finds the same first match, which becomes a 1-based position.
		return (account == null) ? -1 : accounts.indexOf(account) + 1;
	}

	@Override
	public synchronized int getAccountStatus(String name) {
		Account account = findAccount(name);
		if (account == null) {
			return -1;
		}
		// -1 means unknown; 1 needs the account available and registering while registration is
		// switched on; anything else gives 0.
		return (account.available && account.registers && registrationEnabled) ? 1 : 0;
	}
}

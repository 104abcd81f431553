/*
 * Server-side Binder dispatcher for ISipService: a subclass supplies the actual service methods,
 * and onTransact turns each incoming transaction code into one of those calls. For each code it
 * checks the interface token, reads the arguments from the data parcel in declaration order,
 * invokes the method on this object, then writes an exception-free header followed by any result
 * into the reply. asInterface is the client-side entry point, returning the local object when
 * caller and service share a process and a SipServiceProxy otherwise. The sending side must write
 * exactly what these constants and reads expect.
 */
package com.calvemex.voip.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Left abstract so the service supplies every ISipService method; this class only decodes
 * transactions and forwards them.
 */
public abstract class SipServiceStub extends Binder implements ISipService {
	/**
	 * Interface token: callers write it at the start of each request, enforceInterface rejects any
	 * request whose token differs, and asInterface uses it to look up a local implementation.
	 */
	static final String DESCRIPTOR = "com.calvemex.voip.service.ISipService";
	
	/**
	 * Codes run consecutively from FIRST_CALL_TRANSACTION, which is 1, so registerAccount is 1 and
	 * getAccountStatus is 32; the sending side must use identical numbering, and inserting an
	 * entry mid-list shifts every later code.
	 */
	static final int TRANSACTION_registerAccount = (IBinder.FIRST_CALL_TRANSACTION + 0);
	static final int TRANSACTION_shutdown = (IBinder.FIRST_CALL_TRANSACTION + 1);
	static final int TRANSACTION_getCallCount = (IBinder.FIRST_CALL_TRANSACTION + 2);
	static final int TRANSACTION_createAccountWithOptions = (IBinder.FIRST_CALL_TRANSACTION + 3);
	static final int TRANSACTION_createAccountWithProxy = (IBinder.FIRST_CALL_TRANSACTION + 4);
	static final int TRANSACTION_hangUp = (IBinder.FIRST_CALL_TRANSACTION + 5);
	static final int TRANSACTION_setCallFlag = (IBinder.FIRST_CALL_TRANSACTION + 6);
	static final int TRANSACTION_getCallName = (IBinder.FIRST_CALL_TRANSACTION + 7);
	static final int TRANSACTION_endCall = (IBinder.FIRST_CALL_TRANSACTION + 8);
	static final int TRANSACTION_checkAccount = (IBinder.FIRST_CALL_TRANSACTION + 9);
	static final int TRANSACTION_checkAccountWithRealm = (IBinder.FIRST_CALL_TRANSACTION + 10);
	static final int TRANSACTION_setCallField = (IBinder.FIRST_CALL_TRANSACTION + 11);
	static final int TRANSACTION_setCallHold = (IBinder.FIRST_CALL_TRANSACTION + 12);
	static final int TRANSACTION_setCallMuted = (IBinder.FIRST_CALL_TRANSACTION + 13);
	static final int TRANSACTION_answerCall = (IBinder.FIRST_CALL_TRANSACTION + 14);
	static final int TRANSACTION_holdCall = (IBinder.FIRST_CALL_TRANSACTION + 15);
	static final int TRANSACTION_setCallHeader = (IBinder.FIRST_CALL_TRANSACTION + 16);
	static final int TRANSACTION_setCallMode = (IBinder.FIRST_CALL_TRANSACTION + 17);
	static final int TRANSACTION_getCallVolume = (IBinder.FIRST_CALL_TRANSACTION + 18);
	static final int TRANSACTION_setCallVideo = (IBinder.FIRST_CALL_TRANSACTION + 19);
	static final int TRANSACTION_isCallHeld = (IBinder.FIRST_CALL_TRANSACTION + 20);
	static final int TRANSACTION_setMute = (IBinder.FIRST_CALL_TRANSACTION + 21);
	static final int TRANSACTION_isActive = (IBinder.FIRST_CALL_TRANSACTION + 22);
	static final int TRANSACTION_setRegistrationEnabled = (IBinder.FIRST_CALL_TRANSACTION + 23);
	static final int TRANSACTION_dropCall = (IBinder.FIRST_CALL_TRANSACTION + 24);
	static final int TRANSACTION_setServer = (IBinder.FIRST_CALL_TRANSACTION + 25);
	static final int TRANSACTION_setCodecParams = (IBinder.FIRST_CALL_TRANSACTION + 26);
	static final int TRANSACTION_lookupCall = (IBinder.FIRST_CALL_TRANSACTION + 27);
	static final int TRANSACTION_createAccount = (IBinder.FIRST_CALL_TRANSACTION + 28);
	static final int TRANSACTION_lookupAccountWithFlag = (IBinder.FIRST_CALL_TRANSACTION + 29);
	static final int TRANSACTION_lookupAccount = (IBinder.FIRST_CALL_TRANSACTION + 30);
	static final int TRANSACTION_getAccountStatus = (IBinder.FIRST_CALL_TRANSACTION + 31);
	
	public SipServiceStub() {
        // Registers this object under DESCRIPTOR so queryLocalInterface on this binder returns it
        // directly, letting in-process callers skip parceling.
        attachInterface(this, DESCRIPTOR);
	}
	
    /**
     * Returns null for a null binder, the binder's own ISipService when it lives in this process,
     * and otherwise a SipServiceProxy that sends calls as transactions.
     */
    public static ISipService asInterface(IBinder obj)
    {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        // A local object registered under this descriptor that does not implement ISipService
        // fails this check and falls through to the proxy.
        if (iin instanceof ISipService) {
            return (ISipService) iin;
        }
        return new SipServiceProxy(obj);
    }
	
	/**
	 * The stub is itself the binder, so the object handed out as the service binder is this
	 * instance.
	 */
	@Override
	public IBinder asBinder()
	{
		return this;
	}
	
    /**
     * Runs on a Binder thread for remote calls, so the service methods it invokes may run
     * concurrently. Returning true marks the code as handled; unknown codes go to Binder's default
     * handling at the end.
     */
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException
    {
        switch (code)
        {
            // Answers descriptor queries without enforceInterface or writeNoException: the reply
            // holds only the descriptor string.
            case INTERFACE_TRANSACTION:
            {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_registerAccount:
            {
                // Throws SecurityException when the request's leading token is not DESCRIPTOR,
                // before any argument is read.
                data.enforceInterface(DESCRIPTOR);
                // Arguments are read strictly in the order the interface lists them; readString
                // yields null when the sender wrote null.
                String arg0;
                arg0 = data.readString();
                String arg1;
                arg1 = data.readString();
                String arg2;
                arg2 = data.readString();
                int arg3;
                arg3 = data.readInt();
                String arg4;
                arg4 = data.readString();
                String arg5;
                arg5 = data.readString();
                boolean arg6;
                // Booleans travel as ints and any nonzero value counts as true, so both 1 and 2
                // decode to true.
                arg6 = (0!=data.readInt());
                boolean arg7;
                arg7 = (0!=data.readInt());
                this.registerAccount(arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7);
                // The exception header must precede any result because the caller reads it first;
                // if registerAccount throws, this line is not reached.
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_shutdown:
            {
                data.enforceInterface(DESCRIPTOR);
                // No arguments follow the token, so the call is made as soon as the token is
                // checked.
                this.shutdown();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getCallCount:
            {
                data.enforceInterface(DESCRIPTOR);
                // The method runs before writeNoException, so a result is written only after the
                // call returns normally.
                int _result = this.getCallCount();
                reply.writeNoException();
                // Reply layout is header then the int, e.g. a count of 2 gives the header followed
                // by 2.
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_createAccountWithOptions:
            {
                data.enforceInterface(DESCRIPTOR);
                String arg0;
                arg0 = data.readString();
                boolean arg1;
                arg1 = (0!=data.readInt());
                boolean arg2;
                arg2 = (0!=data.readInt());
                int _result = this.createAccountWithOptions(arg0, arg1, arg2);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_createAccountWithProxy:
            {
                data.enforceInterface(DESCRIPTOR);
                String arg0;
                arg0 = data.readString();
                boolean arg1;
                // The middle argument is a boolean encoded as an int between two strings, so the
                // sender must write string, int, string.
                arg1 = (0!=data.readInt());
                String arg2;
                arg2 = data.readString();
                int _result = this.createAccountWithProxy(arg0, arg1, arg2);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_hangUp:
            {
                data.enforceInterface(DESCRIPTOR);
                int arg0;
                arg0 = data.readInt();
                this.hangUp(arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_setCallFlag:
            {
                data.enforceInterface(DESCRIPTOR);
                int arg0;
                arg0 = data.readInt();
                boolean arg1;
                arg1 = (0!=data.readInt());
                this.setCallFlag(arg0, arg1);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getCallName:
            {
                data.enforceInterface(DESCRIPTOR);
                int arg0;
                arg0 = data.readInt();
                // A null name is written as a null string, which readString on the caller side
                // returns as null.
                String _result = this.getCallName(arg0);
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_endCall:
            {
                data.enforceInterface(DESCRIPTOR);
                int arg0;
                arg0 = data.readInt();
                this.endCall(arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_checkAccount:
            {
                data.enforceInterface(DESCRIPTOR);
                String arg0;
                arg0 = data.readString();
                String arg1;
                arg1 = data.readString();
                String arg2;
                arg2 = data.readString();
                String arg3;
                arg3 = data.readString();
                // The third and fourth strings are domain then proxy, matching checkAccount's
                // parameter order.
                boolean _result = this.checkAccount(arg0, arg1, arg2, arg3);
                reply.writeNoException();
                // Booleans go back as 1 or 0 so the caller reads an int and compares it with zero.
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            case TRANSACTION_checkAccountWithRealm:
            {
                // Here the third and fourth strings are proxy then domain, the reverse of
                // checkAccount; they are passed positionally, so senders must write them in this
                // order, with the realm fifth.
                data.enforceInterface(DESCRIPTOR);
                String arg0;
                arg0 = data.readString();
                String arg1;
                arg1 = data.readString();
                String arg2;
                arg2 = data.readString();
                String arg3;
                arg3 = data.readString();
                String arg4;
                arg4 = data.readString();
                boolean _result = this.checkAccountWithRealm(arg0, arg1, arg2, arg3, arg4);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            case TRANSACTION_setCallField:
            {
                data.enforceInterface(DESCRIPTOR);
                int arg0;
                arg0 = data.readInt();
                String arg1;
                // Layout is int, string, int; swapping the two ints would go undetected because
                // both read as plain ints.
                arg1 = data.readString();
                int arg2;
                arg2 = data.readInt();
                this.setCallField(arg0, arg1, arg2);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_setCallHold:
            {
                data.enforceInterface(DESCRIPTOR);
                int arg0;
                arg0 = data.readInt();
                boolean arg1;
                arg1 = (0!=data.readInt());
                this.setCallHold(arg0, arg1);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_setCallMuted:
            {
                data.enforceInterface(DESCRIPTOR);
                int arg0;
                arg0 = data.readInt();
                boolean arg1;
                arg1 = (0!=data.readInt());
                this.setCallMuted(arg0, arg1);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_answerCall:
            {
                data.enforceInterface(DESCRIPTOR);
                int arg0;
                arg0 = data.readInt();
                this.answerCall(arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_holdCall:
            {
                data.enforceInterface(DESCRIPTOR);
                int arg0;
                arg0 = data.readInt();
                this.holdCall(arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_setCallHeader:
            {
                data.enforceInterface(DESCRIPTOR);
                int arg0;
                arg0 = data.readInt();
                String arg1;
                arg1 = data.readString();
                this.setCallHeader(arg0, arg1);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_setCallMode:
            {
                data.enforceInterface(DESCRIPTOR);
                int arg0;
                arg0 = data.readInt();
                int arg1;
                arg1 = data.readInt();
                this.setCallMode(arg0, arg1);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getCallVolume:
            {
                data.enforceInterface(DESCRIPTOR);
                int arg0;
                arg0 = data.readInt();
                float _result = this.getCallVolume(arg0);
                reply.writeNoException();
                // The only float result in the interface, written with writeFloat, so the caller
                // must read it with readFloat.
                reply.writeFloat(_result);
                return true;
            }
            case TRANSACTION_setCallVideo:
            {
                data.enforceInterface(DESCRIPTOR);
                int arg0;
                arg0 = data.readInt();
                boolean arg1;
                arg1 = (0!=data.readInt());
                this.setCallVideo(arg0, arg1);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_isCallHeld:
            {
                data.enforceInterface(DESCRIPTOR);
                int arg0;
                arg0 = data.readInt();
                boolean _result = this.isCallHeld(arg0);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            case TRANSACTION_setMute:
            {
                data.enforceInterface(DESCRIPTOR);
                boolean arg0;
                // A single boolean argument, so the whole payload after the token is one int.
                arg0 = (0!=data.readInt());
                this.setMute(arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_isActive:
            {
                data.enforceInterface(DESCRIPTOR);
                // No arguments; only the token is checked before the call.
                boolean _result = this.isActive();
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            case TRANSACTION_setRegistrationEnabled:
            {
                data.enforceInterface(DESCRIPTOR);
                boolean arg0;
                arg0 = (0!=data.readInt());
                this.setRegistrationEnabled(arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_dropCall:
            {
                data.enforceInterface(DESCRIPTOR);
                int arg0;
                arg0 = data.readInt();
                this.dropCall(arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_setServer:
            {
                data.enforceInterface(DESCRIPTOR);
                String arg0;
                arg0 = data.readString();
                this.setServer(arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_setCodecParams:
            {
                data.enforceInterface(DESCRIPTOR);
                String arg0;
                arg0 = data.readString();
                int arg1;
                arg1 = data.readInt();
                int arg2;
                arg2 = data.readInt();
                this.setCodecParams(arg0, arg1, arg2);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_lookupCall:
            {
                data.enforceInterface(DESCRIPTOR);
                int arg0;
                arg0 = data.readInt();
                String arg1;
                arg1 = data.readString();
                // The type int is read before the name string, the order lookupCall declares.
                int _result = this.lookupCall(arg0, arg1);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_createAccount:
            {
                data.enforceInterface(DESCRIPTOR);
                String arg0;
                arg0 = data.readString();
                boolean arg1;
                arg1 = (0!=data.readInt());
                int _result = this.createAccount(arg0, arg1);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_lookupAccountWithFlag:
            {
                // The account name string comes first, then the flag as an int.
                data.enforceInterface(DESCRIPTOR);
                String arg0;
                arg0 = data.readString();
                boolean arg1;
                arg1 = (0!=data.readInt());
                int _result = this.lookupAccountWithFlag(arg0, arg1);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_lookupAccount:
            {
                data.enforceInterface(DESCRIPTOR);
                String arg0;
                arg0 = data.readString();
                int _result = this.lookupAccount(arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_getAccountStatus:
            {
                data.enforceInterface(DESCRIPTOR);
                String arg0;
                arg0 = data.readString();
                int _result = this.getAccountStatus(arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
        }
        // Codes outside this switch, including system ones such as the dump transaction, fall
        // through to Binder's default handling, which returns false for codes it does not
        // recognise.
        return super.onTransact(code, data, reply, flags);
    }
}

/*
 * Defines a Binder call interface with one operation, jobExecutorManager, which takes an SKMSData
 * and returns a String. Stub is the receiving side: it registers itself under DESCRIPTOR, and
 * onTransact unpacks each request parcel, calls the implementation and writes the result. Proxy is
 * the calling side: it packs the argument in the same layout (interface token, null flag, then the
 * parcelable) and sends it with transact. asInterface chooses between a direct same-process
 * reference and a Proxy.
 */
package com.quavotix.android.agent;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface SKMSAgent extends IInterface{

    String jobExecutorManager(SKMSData data) throws RemoteException;

	public abstract class Stub extends Binder implements SKMSAgent {
        private static final String DESCRIPTOR = "com.quavotix.android.agent.SKMSAgent";

        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface in
            // asInterface return it, so same-process callers skip parceling entirely.
            this.attachInterface(this, DESCRIPTOR);
        } 

        /**
         * Returns the local implementation when the binder lives in this process,
         * otherwise a Proxy that forwards calls to the remote side.
         * */
        public static SKMSAgent asInterface(IBinder binder) {
            if ((binder == null)) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof SKMSAgent))) {
                return ((SKMSAgent) iin);
            } else {
                return new Proxy(binder);
            }
        } 

        @Override
        public boolean onTransact(int orderNo, Parcel data, Parcel reply, int arg3) throws RemoteException {
            switch (orderNo) {
                // The framework sends this code to ask which interface the binder implements, and
                // the reply is just the descriptor string.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_jobExecutorManager: {
                    // Checks the token that Proxy wrote with writeInterfaceToken and throws on a
                    // mismatch before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    SKMSData jobExecutorManagerInput = null;
                    // The leading int is Proxy's null flag: 0 means the caller passed null, so the
                    // implementation can receive null; any other value means an SKMSData follows.
                    if ((0 != data.readInt())) {jobExecutorManagerInput = SKMSData.CREATOR.createFromParcel(data);}
                    String result = jobExecutorManager(jobExecutorManagerInput);
                    // Proxy calls readException before readString, so this marker must come before
                    // the result or the reply would be misread.
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
            }
            // Codes not handled above go to Binder's default handling.
            return super.onTransact(orderNo, data, reply, arg3);
        } 

        /**
         * Proxy sends this value and onTransact dispatches on it, so both sides must keep using
         * the same constant.
         */
        static final int TRANSACTION_jobExecutorManager = IBinder.FIRST_CALL_TRANSACTION;

        @Override
        public IBinder asBinder() {return this;} 
        
        static class Proxy implements SKMSAgent {
        	
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            } 

            @Override public IBinder asBinder() {return mRemote;}
            public String getInterfaceDescriptor() {return DESCRIPTOR;} 

            @Override
            public String jobExecutorManager(SKMSData jobExecutorManagerInput) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String output = null;

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if ((jobExecutorManagerInput != null)) {
                        data.writeInt(1);
                        jobExecutorManagerInput.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 make this a blocking two-way call, so reply is filled before
                    // transact returns.
                    mRemote.transact(TRANSACTION_jobExecutorManager, data, reply, 0);
                    // Rethrows here any exception that the remote side reported in the reply.
                    reply.readException();
                    output = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return output;
            } 
        } 
    } 
	
}

/*
 * Offers Open Mobile API secure-element access through static methods that return integer handles,
 * alongside native init, register and unregister calls. Services, readers, sessions and channels
 * sit in four static lists. An open appends the object and returns its list index, and a close
 * shuts the object and nulls its slot, so handles stay stable. Calls chain by handle: initContext,
 * open a service, list its readers, open a reader for a session, open a basic channel by AID,
 * transmit, then close.
 */
package com.talnobex.components.se;

import android.content.Context;
import android.util.Log;

import com.talnobex.tsdk.TeeException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.simalliance.openmobileapi.Channel;
import org.simalliance.openmobileapi.Reader;
import org.simalliance.openmobileapi.SEService;
import org.simalliance.openmobileapi.Session;

public class SEAgent {
	// Set through initContext(Context)
	private static Context mContext;
	/**
	 * Guarded by lockObj. It is set by the connect callback and cleared by
	 * Java_TEE_SEServiceOpen and Java_TEE_SEServiceClose.
	 */
	private static boolean mServiceReady = false;
	private SEService mSeService;

	private static List<SEService> sSeServiceList = new ArrayList<SEService>();
	private static List<Reader> sReaderList = new ArrayList<Reader>();
	private static List<Session> sSessionList = new ArrayList<Session>();
	private static List<Channel> sChannelList = new ArrayList<Channel>();

	private static SEAgent INSTANCE;
	public static final String LOG_TAG = "SEAgent";

	/**
	 * readers open error codes
	 */
	public static final int ERROR_GENERIC = -2;
	public static final int ERROR_CHANNEL_LOCKED = -2;

	/**
	 * synchronizing objects
	 */
	static final Object lockObj = new Object();

	static {
		System.loadLibrary("SEAgent");
	}

	/**
	 * Writes the flag under lockObj and wakes one thread waiting on it. Callers that already hold
	 * lockObj can call this because Java monitors are reentrant.
	 */
	private static void setServiceReady(boolean ready) {
		Log.d(LOG_TAG, "in setServiceReady");
		synchronized(lockObj)
		{
			Log.d(LOG_TAG, "in returning mServiceReady");
			mServiceReady = ready;
			Log.d(LOG_TAG, "calling mServiceReady.notify");
			lockObj.notify();
		} 
	}
	
	private static Boolean getServiceReady() {
		Log.d(LOG_TAG, "in getServiceReady");
		synchronized(lockObj)
		{
			Log.d(LOG_TAG, "in returning mServiceReady");
			return mServiceReady;
		} 
	}

	private SEAgent(Context context) {
	}

	public static native void init();

	public static void close() {
		// do nothing
	}

	/**
	 * Must run before Java_TEE_SEServiceOpen, which passes mContext to the SEService constructor.
	 */
	public static void initContext(Context context) {
		Log.d(LOG_TAG, "initContext() updating mContext ");
		SEAgent.mContext = context;
	}

	/** send commands in C **/
	public static native void register() throws TeeException;
	public static native void unregister();

	// SEService methods
	public static int Java_TEE_SEServiceOpen() {
		Log.d(LOG_TAG, "in Java_TEE_SEServiceOpen");
		
		// A one-element array lets the anonymous callback share a flag that this method sets
		// later.
		final boolean[] abandoned = new boolean[1];
		synchronized(lockObj)
		{
			// The flag is cleared first so the wait below cannot return on readiness left over
			// from an earlier service.
			mServiceReady = false;
		}
		new SEService(mContext, new SEService.CallBack() { 
			@Override
			public void serviceConnected(SEService service) {
				Log.d(LOG_TAG, "in serviceConnected");
				synchronized(lockObj)
				{
					// If the opener was interrupted before this callback arrived, the late service
					// is shut down and never gets a handle.
					if (abandoned[0]) {
						service.shutdown();
						return;
					}
					sSeServiceList.add(service);
					// notify the SEAgent object that now mSeService is open;
					setServiceReady(true);
				}
			}
		});
		
		try {
			// wait for mSeService to be ready;
			synchronized(lockObj)
			{
				// The loop re-checks the flag after each wake-up. The flag was cleared above, so
				// this waits for the service created by this call.
				while (!mServiceReady)
					lockObj.wait();
			}
		} 
		catch (InterruptedException e)
		{
			e.printStackTrace();
			Thread.currentThread().interrupt();
			synchronized(lockObj)
			{
				// Setting the flag under the lock makes a later callback discard its service. A
				// service that has already arrived is closed through its handle, which is the last
				// index.
				abandoned[0] = true;
				if (mServiceReady)
					Java_TEE_SEServiceClose(sSeServiceList.size() - 1);
			}
			return -1;
		}
		
		Log.d(LOG_TAG, "returning from Java_TEE_SEServiceOpen");
		// The new service was appended last, so the first service opened gets handle 0.
		return sSeServiceList.size() - 1;
	}

	public static int[] Java_TEE_SEServiceGetReaders(int iSElementIndex) {
		Log.d(LOG_TAG, "in Java_TEE_SEServiceGetReaders");

		Reader[] readerList;

		try {
			// A closed service's null slot throws NullPointerException, which gives an empty
			// array. An unknown handle or a null reader array gives null.
			readerList = sSeServiceList.get(iSElementIndex).getReaders();
			if (readerList == null) {
				Log.e(LOG_TAG, "No SIM card reader detected");
				return null;
			}

			Log.i(LOG_TAG, "Reader detected = " + readerList.length);
			int[] readerIndexList = new int[readerList.length];

			// Readers are appended on every call, so with three readers already stored and two
			// found, the result is {3, 4}.
			for (int i = 0; i < readerList.length; i++) {
				sReaderList.add(readerList[i]);
				readerIndexList[i] = sReaderList.size() - 1;
			}

			return readerIndexList;
		} catch (NullPointerException e) {
			return new int[0];
		} catch (IndexOutOfBoundsException iobe) {
			return null;
		}
	}

	/**
	 * Returns a new session handle, or -1 for an unknown reader handle or when openSession throws
	 * IOException.
	 */
	public static int Java_TEE_OpenReader(int iReaderIndex) {
		Reader iReader;
		
		try {
			iReader = sReaderList.get(iReaderIndex);
		} catch (IndexOutOfBoundsException e) {
			return -1;
		}

		Log.d(LOG_TAG, "in Java_TEE_OpenReader");
		Log.d(LOG_TAG, "Selected reader = " + iReader.getName());
		Log.d(LOG_TAG, "SE present = " + iReader.isSecureElementPresent());
		int ret = -1;

		try {
			Log.d(LOG_TAG, "in Java_TEE_OpenReader - openSession()");
			Session mSession = iReader.openSession();
			sSessionList.add(mSession);

			ret = sSessionList.size() - 1;

			Log.i(LOG_TAG, "Open succeed.");
		} catch (IOException e) {
			e.printStackTrace();
			Log.i(LOG_TAG, "Open failed: " + e.getMessage());
		}

		return ret;
	}

	/**
	 * Returns -1 for an unknown session handle, and ERROR_GENERIC if no channel opens or anything
	 * throws, including a closed session's null slot.
	 */
	public static int Java_TEE_SESessionOpenBasicChannel(byte[] aid, int iSession) {
		Session session;
		
		try {
			session = sSessionList.get(iSession);
		} catch (IndexOutOfBoundsException e) {
			return -1;
		}
				
		try {
			Channel channel = session.openBasicChannel(aid);

			if (channel == null) {
				return ERROR_GENERIC;
			}
			
			sChannelList.add(channel);
			int ret_channel = sChannelList.size() - 1;
			Log.d(LOG_TAG, "channel = " + ret_channel);
			
			return ret_channel;
		} catch (Exception ex) {
			Log.e(LOG_TAG, ex.toString());
			return ERROR_GENERIC;
		}
	}

	/**
	 * Returns null for a handle outside the list. On any other failure it returns the last reply
	 * received, which is null if the first transmit failed.
	 */
	public static byte[] Java_TEE_TransmitApdu(int iChannel, byte command[]) {
		Channel channel;
		byte[] response = null;
		
		try {
			channel = sChannelList.get(iChannel);
		} catch (IndexOutOfBoundsException e) {
			return null;
		}

		try {
			if (channel != null) {
				channel.isClosed();
			}
			long milisec = System.currentTimeMillis();
			response = channel.transmit(command);
			milisec = System.currentTimeMillis() - milisec;
			Log.i(LOG_TAG, "APDU OMAPI send time: " + milisec);
			/* protocol procedure byte */
			if (response != null && response.length == 2
					&& (response[0] & 0xff) == 0x9f) {
				// A two-byte reply starting with 0x9F triggers one follow-up command ending in the
				// reply's second byte; for example, {0x9F, 0x10} sends one ending in 0x10. The
				// follow-up's reply is returned.
				byte[] cmd = new byte[5];
				cmd[0] = (byte)0xa0;
				cmd[1] = (byte)0xc0;
				cmd[2] = (byte)0x00;
				cmd[3] = (byte)0x00;
				cmd[4] = response[1];
				response = channel.transmit(cmd);
			}
		} catch (Exception ex) {
			Log.e(LOG_TAG, "Transmit APDU failed.");
			Log.e(LOG_TAG, ex.toString());
		}

		return response;
	}

	/**
	 * Shuts the service down, nulls its slot and clears mServiceReady. An unknown or already
	 * closed handle returns quietly, so a repeated close does nothing.
	 */
	public static void Java_TEE_SEServiceClose(int iSElementPosition) {
		SEService sElement = null;
		try {
			sElement = sSeServiceList.get(iSElementPosition);
			if (sElement == null) {
				return;
			}

			sElement.shutdown();
			sSeServiceList.set(iSElementPosition, null);
			setServiceReady(false);
			Log.d(LOG_TAG, "Service closed");
		} catch (IndexOutOfBoundsException e) {
			return;
		}
	}

	public static void Java_TEE_SESessionClose(int iSessionElement) {
		Session session = null;
		try {
			session = sSessionList.get(iSessionElement);
			if (session == null) {
				return;
			}

			session.close();
			// Nulling the slot rather than removing it keeps other session handles valid and makes
			// a second close a no-op.
			sSessionList.set(iSessionElement, null);
			Log.d(LOG_TAG, "Session closed");
		} catch (IndexOutOfBoundsException e) {
			return;
		}
	}

	public static void Java_TEE_SEChannelClose(int iSEChannel) {
		Channel channel = null;
		try {
			channel = sChannelList.get(iSEChannel);
			if (channel == null) {
				return;
			}

			channel.close();
			sChannelList.set(iSEChannel, null);
			Log.d(LOG_TAG, "Channel closed");
		} catch (IndexOutOfBoundsException e) {
			return;
		}
	}
}

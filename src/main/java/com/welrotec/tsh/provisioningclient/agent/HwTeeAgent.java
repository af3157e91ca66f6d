/*
 * Routes each provisioning action to a handler object created on first use and cached in a
 * concurrent map keyed by that action. onLaunch checks the context and parameters, reporting a
 * missing one through notifyEnd2(1003). It then starts the action's cached handler with the same
 * parameters unless that handler is already running. stopSession walks the cached handlers and
 * schedules a timeout on each one still running. getDeviceInfos starts its own collector outside
 * the map. Two static counters, shared by all instances, are rewritten with bit arithmetic on
 * nearly every path.
 */
package com.welrotec.tsh.provisioningclient.agent;

import android.content.Context;
import android.util.Log;

import com.welrotec.tsh.provisioningclient.Flags;
import com.welrotec.tsh.provisioningclient.session.AbstractProvisioningAgent;
import com.welrotec.tsh.provisioningclient.session.DeviceInfoCollector;
import com.welrotec.tsh.provisioningclient.session.DeviceInfoTask;
import com.welrotec.tsh.provisioningclient.session.ProvisioningSession;
import com.welrotec.tsh.provisioningclient.session.TAUninstaller;
import com.welrotec.tsh.provisioningclient.session.TaInstaller;
import com.welrotec.tsh.provisioningclient.session.UpdateTask;
import com.welrotec.tsh.provisioningclient.session.VerifyUpdateTask;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public final class HwTeeAgent
        extends Agent
{
    private static final String TAG = HwTeeAgent.class.getName() ;
	/**
	 * Maps each Action to the handler built for it, so later launches of the same action reuse one
	 * instance and its running state. The map is raw, so every lookup casts to the handler type
	 * expected for that action. No code in this class removes entries.
	 */
	private transient ConcurrentHashMap handlers = new ConcurrentHashMap() ;
	// Scrambled counters; their parity selects between otherwise equal code paths.
	private static int sIndex = 1;
	private static int sCounter;

	/**
	 * With sIndex starting at 1, class loading sets sCounter to (1 + 31) % 128 = 32.
	 */
	static
	{
		int i = sIndex + 31;
		sCounter = i % 128;
	}

    public HwTeeAgent( AgentType hwTeeAgent_Type, Context context, Configuration config )
    { super(hwTeeAgent_Type, context, config);
    }

    @Override
    protected final synchronized boolean onLaunch(ServiceParameters params)
    {
		int seed = sIndex;
		// The xor-plus-doubled-and form equals seed + 0x4a, and the next line reduces to mixed -
		// 1. With sIndex 1 that gives mixed 75, next 74 and sCounter 74, so the even branch is
		// taken.
		int mixed = (seed ^ 0x4a) + ((seed & 0x4a) << 1);
		int next = ((mixed | 0xffffffff) << 1) - ~mixed;
		int low;
		int high;
		int twice;
		sCounter = next % 128;
		boolean contextMissing;
		// Both branches compute the same test, context == null; only the parity of next picks
		// which one runs.
		if (next % 2 == 0)
		{
			contextMissing = context == null;
		}
		else
		{
			Context appContext = context;
			((HwTeeAgent) null).baseHashCode();
			contextMissing = appContext == null;
		}
		// A missing context fails before params is read, so the error code 1003 reported here is
		// the same as for missing parameters.
		if (contextMissing)
        {
			Log.e(TAG, "Application Context is missing");
			notificationHandler.notifyEnd2(1003);
			seed = sIndex;
			low = seed & 0x13;
			high = -(-(seed ^ 0x13 | low));
			next = ((low | high) << 1) - (high ^ low);
			sCounter = next % 128;
			if (next % 2 != 0)
			{
				((HwTeeAgent) null).baseHashCode();
			}
			return false;
        }
		// Missing parameters are reported with the same code 1003 and no handler is looked up or
		// created.
		if (params == null )
		{
			seed = sCounter;
			low = (seed ^ 0x59 | seed & 0x59) << 1;
			high = -(~seed & 0x59 | seed & ~0x59);
			next = (low ^ high) + ((high & low) << 1);
			sIndex = next % 128;
			Log.e(TAG, "Service Parameter is missing");
			notificationHandler.notifyEnd2(1003);
			seed = sCounter;
			low = seed & 0x61;
			high = -(-(seed ^ 0x61 | low));
			next = (low ^ high) + ((high & low) << 1);
			sIndex = next % 128;
			return false;
		}
		Action action = params.getAction();
		// DEPLOYMENT is served by a TaInstaller created with this agent's configuration,
		// notification handler and context.
		if (action == Action.DEPLOYMENT )
		{
			seed = sIndex;
			mixed = seed ^ 0x35;
			next = ((0x35 & seed | mixed) << 1) - mixed;
			sCounter = next % 128;
			AbstractProvisioningAgent taInstaller =
					(ProvisioningSession) this.handlers.get(action);
			// First launch of this action builds and caches the installer; later launches find it
			// in the map.
			if ( taInstaller == null)
			{
				boolean debug = Flags.featureFour;
				taInstaller =
						new TaInstaller(configuration, notificationHandler, context);
				handlers.put(action, taInstaller);
				seed = sCounter;
				next = (seed & 0x15) + (seed | 0x15);
				sIndex = next % 128;
			}
			// A second deployment while one is still running is refused with false rather than
			// restarted.
			if ( taInstaller.isRunning())
			{
				seed = sCounter;
				next = (seed ^ 0x46) + ((seed & 0x46) << 1) - 1;
				sIndex = next % 128;
				boolean debug = Flags.featureFour;
				seed = sCounter;
				low = seed & 0x13;
				high = seed | 0x13;
				next = ((low | high) << 1) - (high ^ low);
				sIndex = next % 128;
				return false;
			}
			// The handler receives the same ServiceParameters object that was passed to onLaunch.
			taInstaller.start2(params);
			seed = sIndex;
			high = seed | 0x49;
			low = -(~(seed & 0x49) & high);
			next = ((high << 1) ^ low) + ((low & (high << 1)) << 1);
			sCounter = next % 128;
			return true;
		}
		// VERIFY_UPDATE_AVAIL follows the deployment pattern with a VerifyUpdateTask, but tests
		// for the not-running case first.
		if (action == Action.VERIFY_UPDATE_AVAIL)
		{
			seed = sCounter;
			mixed = (seed & 0x2a) + (seed | 0x2a);
			next = ((mixed | 0xffffffff) << 1) - ~mixed;
			sIndex = next % 128;
			AbstractProvisioningAgent vupdateTask =
					(ProvisioningSession) this.handlers.get(action);
			if (vupdateTask == null)
			{
				vupdateTask =
						new VerifyUpdateTask(configuration,  notificationHandler, context);
				handlers.put(action, vupdateTask);
				seed = sIndex;
				low = seed & 0x39;
				mixed = (seed ^ 0x39 | low) << 1;
				high = -((seed | 0x39) & ~low);
				next = (mixed & high) + (high | mixed);
				sCounter = next % 128;
			}
			if (!vupdateTask.isRunning())
			{
				vupdateTask.start2(params);
				seed = sCounter;
				mixed = (seed ^ 0x7c) + ((seed & 0x7c) << 1);
				next = (mixed & ~0) + (mixed | 0xffffffff);
				sIndex = next % 128;
				return true;
			}
			seed = sIndex;
			low = seed & 0x69;
			mixed = (seed | 0x69) & ~low;
			twice = -(-(low << 1));
			next = (mixed & twice) + (mixed | twice);
			sCounter = next % 128;
			boolean debug = Flags.featureFour;
			seed = sCounter;
			next = ((seed | 0x54) << 1) - (seed ^ 0x54) - 1;
			sIndex = next % 128;
			if (next % 2 == 0)
			{
				((HwTeeAgent) null).baseHashCode();
			}
			return false;
		}
		// UPDATE follows the same pattern with an UpdateTask.
		if (action == Action.UPDATE)
		{
			seed = sCounter;
			low = seed & 0xd;
			mixed = (seed | 0xd) & ~low;
			twice = -(-(low << 1));
			next = ((mixed | twice) << 1) - (mixed ^ twice);
			sIndex = next % 128;
			AbstractProvisioningAgent handlerUpdate =
					(ProvisioningSession) this.handlers.get(action);
			if (handlerUpdate == null)
			{
				handlerUpdate =
						new UpdateTask(configuration,  notificationHandler, context);
				handlers.put(action, handlerUpdate);
				seed = sIndex;
				low = seed & 0x51;
				high = seed ^ 0x51 | low;
				next = (low & high) + (high | low);
				sCounter = next % 128;
				if (next % 2 != 0)
				{
					((HwTeeAgent) null).baseHashCode();
				}
			}
			if (!handlerUpdate.isRunning())
			{
				handlerUpdate.start2(params);
				seed = sIndex;
				low = seed & 7;
				next = low - ~(seed ^ 7 | low) - 1;
				sCounter = next % 128;
				return true;
			}
			seed = sCounter + 112;
			next = ~seed + ((seed & ~0) << 1);
			sIndex = next % 128;
			boolean debug = Flags.featureFour;
			seed = sCounter;
			next = ((seed | 0x25) << 1) - (seed ^ 0x25);
			sIndex = next % 128;
			return false;
		}
		// RESUME skips this whole block and returns true at the shared exit without touching any
		// handler.
		if (action != Action.RESUME)
		{
			next = sCounter + 47;
			sIndex = next % 128;
			if (next % 2 == 0)
			{
				((HwTeeAgent) null).baseHashCode();
			}
			// SUSPEND likewise drops straight to the shared return true.
			if (action != Action.SUSPEND)
			{
				// TERMINATION is served by a TAUninstaller, and the map entry for this action is
				// cast to that type.
				if ( action == Action.TERMINATION )
				{
					seed = sIndex;
					low = seed & 1;
					next = ((seed ^ 1 | low) << 1) - ((seed | 1) & ~low);
					sCounter = next % 128;
					AbstractProvisioningAgent taunistaller =
							(TAUninstaller) this.handlers.get(action);
					if (taunistaller == null)
					{
						taunistaller =
								new TAUninstaller(configuration, notificationHandler, context);
						this.handlers.put(action, taunistaller);
						seed = sCounter;
						next = (seed ^ 0x28) + ((seed & 0x28) << 1) - 1;
						sIndex = next % 128;
						if (next % 2 == 0)
						{
							((HwTeeAgent) null).baseHashCode();
						}
					}
					if (!taunistaller.isRunning())
					{
						taunistaller.start2(params);
						seed = sCounter;
						low = seed & 1;
						next = low + (seed ^ 1 | low);
						sIndex = next % 128;
						if (next % 2 == 0)
						{
							((HwTeeAgent) null).baseHashCode();
						}
						return true;
					}
					seed = sCounter;
					mixed = seed ^ 0x75;
					next = ((seed & 0x75 | mixed) << 1) - ~-mixed - 1;
					sIndex = next % 128;
					boolean debug = Flags.featureFour;
					// A running uninstaller is reported as handled only for an even counter.
					return next % 2 == 0;
				}
				// Any action reaching here other than ACTIVATE_TEE is logged as undefined and
				// rejected with false, without a notifyEnd2 call.
				if (action != Action.ACTIVATE_TEE)
				{
					Log.e(TAG, "The action type is not defined");
					seed = sCounter;
					low = seed & 0x43;
					next = ((seed ^ 0x43 | low) << 1) - ((seed | 0x43) & ~low);
					sIndex = next % 128;
					return false;
				}
				seed = sIndex;
				mixed = seed & ~0x53 | ~seed & 0x53;
				twice = -(-((seed & 0x53) << 1));
				next = ((mixed | twice) << 1) - (twice ^ mixed);
				sCounter = next % 128;
				// ACTIVATE_TEE runs a DeviceInfoTask. Whether it is started or found already
				// running, control falls through to the shared return true.
				AbstractProvisioningAgent deviceInfo =
						(DeviceInfoTask) this.handlers.get(action);
				if (deviceInfo == null)
				{
					deviceInfo = new DeviceInfoTask(configuration, notificationHandler, context);
					handlers.put(action, deviceInfo);
					next = sCounter + 21;
					sIndex = next % 128;
				}
				if (!deviceInfo.isRunning())
				{
					deviceInfo.start2(params);
					seed = sCounter;
					mixed = (seed & 0x18) + (seed | 0x18);
					next = ~mixed + ((mixed & ~0) << 1);
					sIndex = next % 128;
				}
				else
				{
					seed = sCounter;
					mixed = seed ^ 0x61;
					next = ((seed & 0x61 | mixed) << 1) - mixed;
					sIndex = next % 128;
					boolean debug = Flags.featureFour;
					seed = sCounter;
					next = (seed & 0x32) + (seed | 0x32) - 1;
					sIndex = next % 128;
				}
			}
		}
		// Shared exit for RESUME, SUSPEND and ACTIVATE_TEE.
		next = sCounter + 62 - 1;
		sIndex = next % 128;
		return true;
    }

    @Override
    public final void getDeviceInfos(DeviceInfosListener deviceInfoslistener)
    {
    	DeviceInfoCollector deviceInfos = new DeviceInfoCollector(context, deviceInfoslistener);
    	deviceInfos.start();
    	int seed = sIndex;
    	int low = seed & 0x75;
    	int next = low + (seed ^ 0x75 | low);
    	sCounter = next % 128;
    	if (next % 2 == 0)
    	{
    		return;
    	}
    	((HwTeeAgent) null).baseHashCode();
    }

    @Override
    public final int stopSession(long timeout) {
		int seed = sCounter;
		int low = seed & 0x31;
		int high;
		int next = low - ~-(-(seed ^ 0x31 | low)) - 1;
		sIndex = next % 128;
		Iterator local = this.handlers.values().iterator();
		int timeoutScheduled = 0;
		while (local.hasNext()) {
			seed = sIndex;
			next = (seed & 0x35) + (seed | 0x35);
			sCounter = next % 128;
			ProvisioningSession localObject = (ProvisioningSession) local.next();
			if (localObject != null) {
				seed = sCounter;
				next = ((seed ^ 1 | seed & 1) << 1) - (~seed & 1 | seed & ~1);
				sIndex = next % 128;
				if (localObject.isRunning()) {
					next = sIndex + 15;
					sCounter = next % 128;
					localObject.scheduleTimeout(timeout);
					seed = sCounter;
					low = seed & 0x4b;
					high = seed | 0x4b;
					next = (low & high) + (high | low);
					sIndex = next % 128;
					// This is set to 1 rather than incremented, so the result is a flag and not a
					// count of handlers.
					timeoutScheduled = 1;
				}
			}
			next = sIndex + 29;
			sCounter = next % 128;
		}
		seed = sIndex;
		low = seed & 0x2f;
		high = -(-(seed ^ 0x2f | low));
		next = (low & high) + (high | low);
		sCounter = next % 128;
		return timeoutScheduled;

    }

    private int baseHashCode() {
        return super.hashCode();
    }
}

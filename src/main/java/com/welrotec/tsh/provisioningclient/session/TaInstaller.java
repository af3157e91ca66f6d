package com.welrotec.tsh.provisioningclient.session;

import android.content.Context;
import android.util.Log;

import com.welrotec.tsh.provisioningclient.agent.Action;
import com.welrotec.tsh.provisioningclient.agent.Configuration;
import com.welrotec.tsh.provisioningclient.notification.ProgressState;
import com.welrotec.tsh.provisioningclient.request.EThpOperation;
import com.welrotec.tsh.provisioningclient.payload.TAPayloadProvider;
import com.talnobex.components.thpagent.agent.TEEMode;
import com.talnobex.components.thpagent.event.Outcome;
import com.talnobex.components.thpagent.listener.InstallTAListener;
import com.talnobex.components.thpagent.listener.PersonalizeTAListener;

/**
 * ProvisioningSession implementation type that performs TA deployment, personalization and update
 */
public class TaInstaller extends ProvisioningSession implements InstallTAListener, PersonalizeTAListener {

	private final static String TAG = "com.welrotec.tsh.provisioningclient.e.\u02ca";

	private volatile boolean callbackDone;

	public TaInstaller(Configuration configuration, NotificationDispatcher notificationDispatcher, Context context) {
		super(configuration, notificationDispatcher, context);
	}

	@Override
	void processRequest(ProvisioningParams taContext) {

		this.taContext = taContext;
		taContext.setStatusCode(taContext.getStatusCode() + 1);
		setResultCode(-1);
		setErrorCode(7);

		resultCode2 = 7;

		try {
			fetchTaInfos();

			if (resultCode2 != 0) {
				return;
			}
			taContext.setAction(Action.DEPLOYMENT);
			installTA();

			if (resultCode2 != 0) {
				return;
			}
			taContext.setAction(Action.PERSONALIZATION);
			notifyProgress(80, ProgressState.START_PERSONALIZE_TA);
			callbackDone = false;
			agent.personalizeTA(taUuid, this);

			synchronized (lock) {
				// Unless the listener callback already ran, blocks until it calls notifyAll on lock,
				// or until timeoutMillis elapses if none arrives.
				if (!callbackDone) {
					lock.wait(timeoutMillis);
				}
			}

			reportOutcome(outcome, EThpOperation.PersonalizeTA.toString());

			if (resultCode2 != 0) {
				return;
			}
		} catch (ProvisioningException ex) {
			// Only an error code still at the in-progress value 7 is turned into 1042; codes 0 and
			// 1 are kept.
			if (getErrorCode() != 0 && getErrorCode() != 1 && getErrorCode() == 7) {
				setErrorCode(1042);
			}

		} catch (InterruptedException e) {
			setErrorCode(1);

		} finally {
			// A retry is armed (error code back to 7) only for an interrupt or agent result
			// 9040/9053, when no abort was requested and waitIfPositive returns true for the
			// remaining retry count.
			if ((getErrorCode() == 1 || (
					getResultCode() == 9040 || getResultCode() == 9053 // retryable agent result codes
			)) && !abortRequested && AgentStartRunnable.waitIfPositive(taContext.getRetryCount(), taContext.getRetryDelay())) {
				setErrorCode(7);
			}
			// The retry budget shrinks on every pass, whether or not a retry was armed.
			taContext.setRetryCount(taContext.getRetryCount() - 1);
			reset();
		}
		// Checked after reset, so a timed-out session is marked failed even when a retry was
		// armed.
		if(isTimedOut()){
			markFailed();
		}
	}

	@Override
	public void onInstallTACompleted(Outcome outcome) {
		this.outcome = outcome;

		switch (outcome.getEventType()) {

		case SUCCESSFUL:
			
			if(1051 == resultCode2){
				// If result error code 1051, it is treated as an error "TA IS ALREADY INSTALLED"
				setResultCode(1051);
				setErrorCode(4);
				Log.e(TAG, "TA " + taContext.getAction().toString() + " failed. Error(1051): ERROR_TA_ALREADY_INSTALLED");
			}else{
				Log.i(TAG, "TA " + taContext.getAction().toString() + " was successful");
				setResultCode(0);
				resultCode2 = 0;
				
				// Only an update check ends here with error code 0; deployment and update keep 7
				// so the session is not yet final.
				if (taContext.getAction().equals(Action.VERIFY_UPDATE_AVAIL)) {
					setErrorCode(0);
				} else {
					setErrorCode(7);
				}
				
				if (taContext.getAction().equals(Action.DEPLOYMENT)) {
					notifyProgress(60, ProgressState.END_INSTALL_TA);
			
				} else if (taContext.getAction().equals(Action.UPDATE)) {
					notifyProgress(100, ProgressState.END_UPDATE_TA);
				}
			
			}
			break;

		case SDK_ERROR:
		case ERROR:
			if (taContext.getAction().equals(Action.VERIFY_UPDATE_AVAIL)) {
				// Agent result codes strictly between 1000 and 9053 are decided here: 9052 counts
				// as success, any other (for example 1051) as failure 1042. 9053 itself falls to
				// the else branch.
				if (getResultCode() > 1000 && getResultCode() < 9053) {
					if (getResultCode() == 9052) {
						setResultCode(0);
						setErrorCode(0);
						resultCode2 = 0;
					} else {
						setResultCode(1042);
						setErrorCode(4);
						resultCode2 = 1042;
					}
				} else {
					if(1052 == resultCode2){
						Log.e(TAG, "TA " + taContext.getAction().toString() + " failed with error message: " + outcome.getException().getMessage());
						setResultCode(1052); // Indicates that there is no new version of TA for update
						setErrorCode(4);
					}else{
						Log.i(TAG, "TA " + taContext.getAction().toString() + " was successful. New version of TA is available for update");
						// Result 8 with error code 0 reports that a newer TA version exists.
						setResultCode(8);
						setErrorCode(0);
						resultCode2 = 0;
					}

				}
			} else {
				Log.e(TAG, "TA " + taContext.getAction().toString() + " failed with error message: " + outcome.getException().getMessage());

				if (taContext.getAction().equals(Action.DEPLOYMENT) && 1051 == resultCode2) {
					// If result error code 1051, it is treated as an error "TA IS ALREADY INSTALLED"
					setResultCode(1051);
					setErrorCode(4);
				} else if (taContext.getAction().equals(Action.UPDATE) && 1052 == resultCode2) {
					// Error code 1052 is treated as an error if TA update is not required
					setResultCode(1052);
					setErrorCode(4);
				} else {
					setResultCode(1042);
					setErrorCode(4);
					resultCode2 = 1042;
				}

			}
			break;

		default:
			break;
		}

		// Notifies even for unhandled event types so the waiting request thread is always
		// released.
		synchronized (lock) {
			callbackDone = true;
			lock.notifyAll();
		}
	}

	@Override
	public void onPersonalizeTACompleted(Outcome outcome) {
		this.outcome = outcome;

		switch (outcome.getEventType()) {
		case SUCCESSFUL:
			Log.i(TAG, "TA " + taContext.getAction().toString() + " was successful");
			setResultCode(0);
			resultCode2 = 0;
			notifyProgress(100, ProgressState.END_PERSONALIZE_TA);
			break;

		case SDK_ERROR:
		case ERROR:
			Log.e(TAG, "TA " + taContext.getAction().toString() + " failed with error message: " + outcome.getException().getMessage());
			setResultCode(1042);
			setErrorCode(4);
			resultCode2 = 1042;
			break;

		default:
			break;
		}

		// Releases the thread waiting in processRequest whatever the event type.
		synchronized (lock) {
			callbackDone = true;
			lock.notifyAll();
		}
	}

	/*
	 * ==========================================================
	 * 				Protected Methods
	 * ==========================================================
	 */

	protected final void installTA() throws InterruptedException, ProvisioningException {
		if (taContext.getAction().equals(Action.DEPLOYMENT)) {
			notifyProgress(40, ProgressState.START_INSTALL_TA);

		} else if (taContext.getAction().equals(Action.UPDATE)) {
			notifyProgress(40, ProgressState.START_UPDATE_TA);
		}
		// Set the TAManager used by the agent for this request
		agent.setTAManager(new TAPayloadProvider(tmfResponse, this, taContext));
		// The payload provider must be set before this call so the agent reads this request's
		// tmfResponse.
		callbackDone = false;
		agent.installOrUpdateTA(taUuid, this, TEEMode.TEE, true);

		synchronized (lock) {
			if (!callbackDone) {
				lock.wait(timeoutMillis);
			}
		}

		// An update check never reports an install outcome.
		if (!taContext.getAction().equals(Action.VERIFY_UPDATE_AVAIL)) {
			if (taContext.getAction().equals(Action.DEPLOYMENT) && 1051 != resultCode2) {
				// Only report installation outcome when the TA was not already installed
				reportOutcome(outcome, EThpOperation.InstallOrUpdateTA.toString());
			} else if (taContext.getAction().equals(Action.UPDATE) && 1052 != resultCode2 && 1051 != resultCode2) {
				// Only report installation outcome when there is newer version of TA to update
				reportOutcome(outcome, EThpOperation.InstallOrUpdateTA.toString());
			}
		}
	}
}

package com.welrotec.tsh.provisioningclient.session;

import android.content.Context;

import com.welrotec.tsh.provisioningclient.agent.Action;
import com.welrotec.tsh.provisioningclient.agent.Configuration;

/**
 * ProvisioningSession implementation type that updates an installed TA: after the TA infos are
 * fetched, the THP agent locks and updates the TA with the commands of the provisioning server.
 */
public final class UpdateTask extends TaInstaller {

	public UpdateTask(Configuration configuration, NotificationDispatcher notificationDispatcher, Context context) {
		super(configuration, notificationDispatcher, context);
	}

	@Override
	final void processRequest(ProvisioningParams taContext) {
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
			taContext.setAction(Action.UPDATE);
			installTA();
		} catch (ProvisioningException ex) {
			// Only an error code still at the in-progress value 7 is turned into 1042.
			if (getErrorCode() == 7) {
				setErrorCode(1042);
			}
		} catch (InterruptedException e) {
			setErrorCode(1);
		} finally {
			// A retry is armed (error code back to 7) for an interrupt or result 9040/9053, when no
			// abort was requested and the remaining retry count allows it.
			if ((getErrorCode() == 1 || getResultCode() == 9040 || getResultCode() == 9053)
					&& !abortRequested && AgentStartRunnable.waitIfPositive(taContext.getRetryCount(), taContext.getRetryDelay())) {
				setErrorCode(7);
			}
			taContext.setRetryCount(taContext.getRetryCount() - 1);
			reset();
		}
		if (isTimedOut()) {
			markFailed();
		}
	}
}

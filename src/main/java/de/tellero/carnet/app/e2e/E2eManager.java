/*
 * Sends one end-to-end diagnosis record for a use case step. When a user is signed in, it looks up
 * the use case's correlation id from UseCaseHolder, builds the record with E2eUtils and hands it
 * to E2eDiagnosisService. Both service fields are filled from the app component right after bean
 * injection, and the send is marked to run in the background.
 */
package de.tellero.carnet.app.e2e;

import de.tellero.carnet.app.dagger.Injector;
import de.tellero.carnet.app.evreza.diagnosis.ActionName;
import de.tellero.carnet.app.evreza.diagnosis.UseCase;
import de.tellero.carnet.app.evreza.diagnosis.UseCaseHolder;
import de.tellero.carnet.app.e2e.model.E2eData;
import de.tellero.carnet.app.e2e.service.E2eDiagnosisService;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.state.model.User;
import de.tellero.carnet.app.utils.E2eUtils;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class E2eManager {

	public static final String TAG = "E2eManager";

	@Inject
	E2eDiagnosisService e2eDiagnosisService;

	@Inject
	SessionContext sessionContext;

	@AfterInject
	void initialize() {
		// Fills the @Inject fields below from the app component, so this must run before
		// sendE2eData uses them.
		Injector.INSTANCE.getAppComponent().inject(this);
	}

	@Background
	public void sendE2eData(UseCase useCase, ActionName actionName, String optionalStateCode) {
		User user = sessionContext.getCurrentUser();
		// With no signed-in user nothing is built or sent, and the call simply returns.
		if (user != null) {
			final String correlationId = UseCaseHolder.getInstance().getIdFor(useCase);
			final E2eData e2eDataForDKY = E2eUtils.getE2eDataForDKY(useCase, actionName, optionalStateCode, correlationId, user);
			e2eDiagnosisService.sendData(e2eDataForDKY);
		}
	}

}

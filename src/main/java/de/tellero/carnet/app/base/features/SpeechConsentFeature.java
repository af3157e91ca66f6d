/*
 * Exposes, as a flag fixed at construction, whether the operation list marks speech consent as
 * given for the speech-consent service.
 */
package de.tellero.carnet.app.base.features;

import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.state.vehicle.operationlist.OperationList;
import de.tellero.carnet.app.state.vehicle.operationlist.Parameter;

public final class SpeechConsentFeature extends Feature {

    public final boolean hasSpeechConsent;

    public SpeechConsentFeature(OperationList operationList) {
        super(Service.SPEECH_CONSENT, operationList);
        hasSpeechConsent = isParameterTrue(Parameter.ParameterType.PARAM_SPEECH_CONSENT);
    }
}

/*
 * Sends a batch of sample end-to-end records to the diagnosis backend. pushDataSetToBackend
 * refuses to run while a push is in progress, with no user, or in demo mode. pushData then walks
 * debugData by use case and action, sending either one record per listed state code or one per
 * fabricated HTTP response. At the end it clears the progress flag and posts a sticky
 * E2eDebugSendEvent.
 */
package de.tellero.carnet.app.e2e.debug;

import de.tellero.carnet.app.backend.model.BaseBackendResponse;
import de.tellero.carnet.app.demo.Demonstrator;
import de.tellero.carnet.app.evreza.diagnosis.ActionName;
import de.tellero.carnet.app.evreza.diagnosis.UseCase;
import de.tellero.carnet.app.e2e.model.E2eData;
import de.tellero.carnet.app.e2e.service.E2eDiagnosisService;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.state.model.User;
import de.tellero.carnet.app.utils.E2eUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class E2eDebugManager {

	public static final String TAG = "E2eDebugManager";
	/**
	 * One random id for the whole process, reused as the tracking header of every fabricated
	 * response.
	 */
	private static final String trackingID = UUID.randomUUID().toString();
	/**
	 * createBackendResponse turns codes below 300 into success responses and every code in
	 * errorCodes into an error response.
	 */
	private final List<Integer> successCodes = Arrays.asList(200, 202, 204);
	private final List<Integer> errorCodes = Arrays.asList(400, 401, 403, 404, 409, 415, 500, 502);
	/**
	 * Set before pushData starts and cleared after it, so a second call during a run returns
	 * false.
	 */
	public volatile boolean isInProgress = false;


	E2eDiagnosisService e2eDiagnosisService;

	Demonstrator demonstrator;

	SessionContext sessionContext;

	Map<UseCase, List<ActionDebugData>> debugData = new HashMap<>();


	public E2eDebugManager() {

	}

	/**
	 * Returns true only when a push was actually started.
	 */
	public final boolean pushDataSetToBackend() {
		final User currentUser = sessionContext.getCurrentUser();

		if (!isInProgress && currentUser != null && !demonstrator.isInDemoMode()) {
			isInProgress = true;
			pushData(currentUser);
			return true;
		}
		return false;
	}

	protected void pushData(final User user) {
		for (final Map.Entry<UseCase, List<ActionDebugData>> useCaseDataContext : debugData.entrySet()) {
			final UseCase useCase = useCaseDataContext.getKey();
			// Each use case gets a fresh correlation id, shared by the records of all its actions.
			final String correlationId = UUID.randomUUID().toString();
			final List<ActionDebugData> actions = useCaseDataContext.getValue();

			for (final ActionDebugData actionData : actions) {
				final ActionName actionName = actionData.action;

				// Without state codes, send a fake backend response for every known HTTP code
				if (actionData.possibleStateCodes == null) {
					// With the lists as declared, this gives 3 success records plus 8 error
					// records per action.
					for (final Integer code : successCodes) {
						final E2eData e2eDataForDKY = E2eUtils
								.getE2eDataForDKY(useCase, actionName, correlationId,
										createBackendResponse(code, trackingID), user);
						e2eDiagnosisService.sendData(e2eDataForDKY);
					}
					for (final Integer code : errorCodes) {
						final E2eData e2eDataForDKY = E2eUtils
								.getE2eDataForDKY(useCase, actionName, correlationId,
										createBackendResponse(code, trackingID), user);
						e2eDiagnosisService.sendData(e2eDataForDKY);
					}
				} else {
					for (final String stateCode : actionData.possibleStateCodes) {
						final E2eData e2eDataForDKY = E2eUtils
								.getE2eDataForDKY(useCase, actionName, stateCode, correlationId, user);
						e2eDiagnosisService.sendData(e2eDataForDKY);
					}
				}
			}
		}
		isInProgress = false;
		// Posted as sticky, so a subscriber that registers after the run still receives it; it is
		// posted even when debugData is empty.
		EventBus.getDefault().postSticky(new E2eDebugSendEvent());
	}

	/**
	 * Sample set with one action, NFC_CARDLET, and four state codes, which gives four records when
	 * pushed.
	 */
	static List<ActionDebugData> getVehicleActions() {
		List<ActionDebugData> actionDebugDataList = new ArrayList<>();

		actionDebugDataList.add(new ActionDebugData(ActionName.NFC_CARDLET,
				Arrays.asList(
						"AuthResult_0x01_OK",
						"AuthResultReason_0x05_TicketUng\u00fcltig",
						"AuthResultReason_0x03_FalscherSchl\u00fcssel",
						"AuthResultReason_0x04"
				)));

		return actionDebugDataList;
	}

	/**
	 * Builds an OkHttp response for a dummy local request with the given code, then wraps it as a
	 * Retrofit success or error response.
	 */
	private BaseBackendResponse createBackendResponse(final int code, final String trackingId) {
		Response.Builder builder = new Response.Builder()
				.request(new Request.Builder().url("http://localhost/").build())
				.protocol(Protocol.HTTP_1_1)
				.message("")
				.code(code);

		if (trackingId != null) {
			builder.addHeader("X-FS-Tracking-ID", trackingId);
		}

		retrofit2.Response<String> response;

		// For example, 204 becomes a success with an empty body, and 404 becomes an error with an
		// empty text body.
		if (code < 300) {
			response = retrofit2.Response.success("", builder.build());
		} else {
			response = retrofit2.Response.error(
					ResponseBody.create(MediaType.parse("text"), ""),
					builder.build()
			);
		}

		// createErrorObject returns null here, so error bodies are never parsed into an Error
		// object.
		return new BaseBackendResponse<String>(response) {
			@Override
			protected de.tellero.carnet.app.backend.model.Error createErrorObject(final
			ResponseBody errorBody) {
				return null;
			}
		};
	}

	public static final class E2eDebugSendEvent {
	}

}

/*
 * Tests the secure-element management service against an in-process fake backend. Each test queues
 * canned JSON answers per HTTP method and path, calls one service method, then checks the parsed
 * result and what the fake recorded: request counts and the last request body. The REST API is
 * built through the same Dagger factory the app uses, fed the fake's client provider and its two
 * object mappers, so serialization and root wrapping go through the production wiring. Several
 * answers queued on one path are served in turn, and that is how the polling is driven.
 */
package de.tellero.carnet.app.evreza.service.mobiledevicemgmt;

import android.app.Application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.tellero.carnet.app.backend.CancelJobsContext;
import de.tellero.carnet.app.dagger.BackendModule;
import de.tellero.carnet.app.dagger.BackendModule_ProvideMobileDeviceMgmtRestApiFactory;
import de.tellero.carnet.app.evreza.diagnosis.UseCase;
import de.tellero.carnet.app.evreza.model.EvreZaStatusRequest;
import de.tellero.carnet.app.evreza.model.eligibility.EligibilityStatus;
import de.tellero.carnet.app.evreza.model.se.EvreZaDeviceTask;
import de.tellero.carnet.app.evreza.model.se.EvreZaStatusInformationData;
import de.tellero.carnet.app.evreza.model.se.EvreZaTaskDataList;
import de.tellero.carnet.app.evreza.model.se.EvreZaTaskIds;
import de.tellero.carnet.app.evreza.model.se.EvreZaTaskInformation;
import de.tellero.carnet.app.evreza.model.se.EvreZaTaskResponse;
import de.tellero.carnet.app.evreza.service.FakeEvreZaBackend;
import de.tellero.carnet.app.state.model.User;
import de.tellero.carnet.app.sync.RequestOriginator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import backend.device.mobile.service.MobileDeviceMgmtRestApi;

/**
 * Uses the bare Application instead of the app's own, so none of the app's startup code runs
 * around these service calls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MobileDeviceMgmtServiceTest {

    /**
     * Created anew in setUp and stopped in tearDown, so queued answers and recorded requests never
     * carry over from one test to the next.
     */
    private FakeEvreZaBackend backend;
    private MobileDeviceMgmtService service;
    /**
     * Caller identity passed to the service calls; none of its values appear in the paths stubbed
     * in this class.
     */
    private final RequestOriginator originator = RequestOriginator.originator("U1", "M1", "WVWZZZ5FZLW000001");

    @Before
    public void setUp() throws Exception {
        backend = new FakeEvreZaBackend();
        MobileDeviceMgmtRestApi api = BackendModule_ProvideMobileDeviceMgmtRestApiFactory.create(new BackendModule(),
                backend.clientProvider(), FakeEvreZaBackend.objectMapper(), FakeEvreZaBackend.wrappedRootObjectMapper()).get();
        // Each test gets a fresh CancelJobsContext, and the service's third constructor argument
        // is null in every test here.
        service = new MobileDeviceMgmtService(api, new CancelJobsContext(), null);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void aStatusRequestIsPolledUntilItCompletes() {
        String path = "/mdm/v1/secureelements/SE1/requests/R1";
        // Two answers on one path: PENDING keeps the poll going and COMPLETED ends it. The count
        // of 2 below proves the service asked again after PENDING and did not ask a third time
        // after COMPLETED.
        backend.json("GET", path, 200, "{\"status\":{\"status\":\"PENDING\",\"type\":\"ELIGIBILITY\"}}")
                .json("GET", path, 200, "{\"status\":{\"status\":\"COMPLETED\",\"type\":\"ELIGIBILITY\"}}");

        // Passes a fresh User with a null use case, while the next test passes a use case and a
        // null user.
        assertTrue(service.pollStatusRequest(originator, "SE1", new EvreZaStatusRequest("R1"), false, 0, null, new User()));
        assertEquals(2, backend.count("GET", path));
    }

    @Test
    public void aFailedRequestIsNotCompleted() {
        // A FAILED status with no type field must make pollStatusRequest return false.
        backend.json("GET", "/mdm/v1/secureelements/SE1/requests/R2", 200, "{\"status\":{\"status\":\"FAILED\"}}");

        assertFalse(service.pollStatusRequest(originator, "SE1", new EvreZaStatusRequest("R2"), false, 0, UseCase.ELIGIBILITY_CHECK_SE, null));
    }

    @Test
    public void theStatusInformationOfTheSecureElementIsRead() {
        // The status items are partial objects, one carrying the eligibility and another the
        // cardlet flags, and the loaded data must expose all three values together.
        backend.json("GET", "/mdm/v1/secureelements/SE1/statusinformation", 200, "{\"statusInformation\":{\"statusInfoItem\":["
                + "{\"eligibilityStatus\":\"ELIGIBLE\"},{\"cardletInstalled\":true,\"cardletPersonalized\":false}]}}");

        EvreZaStatusInformationData data = service.loadStatusInformation("SE1", null, null, null);

        assertFalse(data.hasErrors());
        assertEquals(EligibilityStatus.ELIGIBLE, data.getEligibilityStatus());
        assertTrue(data.isCardletInstalled());
        assertFalse(data.isCardletPersonalized());

        // SE2 has no queued answer, and the result is expected to be a data object marked
        // unavailable, not null.
        assertTrue(service.loadStatusInformation("SE2", null, null, null).isUnavailable());
    }

    @Test
    public void aTaskStepIsAnsweredUntilTheBackendHasNoMoreSteps() {
        // Runs a full personalization round: list the task ids, fetch one task step, then post the
        // device's answer. The empty 204 answer to the POST is what the service turns into a task
        // flagged hasNoContent.
        backend.json("GET", "/mdm/v1/secureelements/SE1/tasks", 200, "{\"taskIds\":{\"taskId\":[\"T1\"]}}");
        backend.json("GET", "/mdm/v1/secureelements/SE1/tasks/T1", 200, "{\"deviceTask\":{\"taskInformation\":"
                + "{\"id\":\"T1\",\"type\":\"PERSO\",\"sequenceStep\":1,\"dataList\":{\"data\":[\"AKQEAA==\"]}}}}");
        backend.json("POST", "/mdm/v1/secureelements/SE1/tasks", 204, "");

        EvreZaTaskIds ids = service.getPersonalizationTaskIds("SE1", originator, null);
        assertEquals(Arrays.asList("T1"), ids.getTaskIds());
        EvreZaDeviceTask task = service.getDeviceTask("SE1", "T1", originator, null);
        assertNotNull(task);
        assertFalse(task.hasNoContent());
        assertEquals(1, task.getInformation().getSequenceStep());
        assertEquals("AKQEAA==", task.getInformation().getDataList().getData().get(0));

        // The answer carries the next sequence step, so step 1 is read and step 2 is sent. The
        // body check below proves the step number is serialized as given.
        EvreZaTaskInformation answer = new EvreZaTaskInformation();
        answer.setId("T1");
        answer.setSequenceStep(2);
        answer.setDataList(new EvreZaTaskDataList(Arrays.asList("kAA=")));
        EvreZaDeviceTask next = service.sendDeviceTaskResponse("SE1", new EvreZaTaskResponse(answer), originator, null);
        assertNotNull(next);
        assertTrue(next.hasNoContent());
        assertTrue(backend.lastRequest().body, backend.lastRequest().body.contains("\"sequenceStep\":2"));

        // A 500 for a task makes getDeviceTask return null, unlike the status load above, which
        // returns a data object.
        backend.json("GET", "/mdm/v1/secureelements/SE1/tasks/T9", 500, "{}");
        assertNull(service.getDeviceTask("SE1", "T9", originator, null));
    }
}

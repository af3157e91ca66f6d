/*
 * Tests the mobile key service against a fake backend that answers per HTTP method and path and
 * records each request. The tests cover loading a user's key view for a region, reporting a failed
 * load to a callback, deleting a received permission, and creating and renaming keys with
 * root-wrapped JSON bodies. Key elements are never built by hand: keyElement() queues a user view
 * and lets the service parse it. As a result, any test that calls keyElement() must read
 * lastRequest only after the call it wants to inspect.
 */
package de.tellero.carnet.app.evreza.service.mobilekey;

import android.app.Application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.tellero.carnet.app.backend.CancelJobsContext;
import de.tellero.carnet.app.backend.model.BaseBackendResponse;
import de.tellero.carnet.app.dagger.BackendModule;
import de.tellero.carnet.app.dagger.BackendModule_ProvideMobileKeyServiceRestApiFactory;
import de.tellero.carnet.app.evreza.model.key.EvreZaCreateMobileKey;
import de.tellero.carnet.app.evreza.model.permission.EvreZaPermission;
import de.tellero.carnet.app.evreza.model.permission.EvreZaRenamePermission;
import de.tellero.carnet.app.evreza.model.userview.MobileKeyElement;
import de.tellero.carnet.app.evreza.model.userview.UserView;
import de.tellero.carnet.app.evreza.service.FakeEvreZaBackend;
import de.tellero.carnet.app.state.model.User;
import de.tellero.carnet.app.state.vehicle.metadata.BackendRegion;
import de.tellero.carnet.app.sync.RequestOriginator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import backend.mobilekey.remote.rest.service.MobileKeyServiceRestApi;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MobileKeyServiceTest {

    private static final String VIN = "WVWZZZ5FZLW000001";
    /**
     * One mobile key element shared by the user-view stubs. Its mixed-case state strings "Used"
     * and "Succeeded" must map to the USED and SUCCEEDED enum constants.
     */
    private static final String KEY = "{\"permissionId\":\"P1\",\"vin\":\"" + VIN + "\",\"secureElementId\":\"SE1\","
            + "\"mkNutzerPortalId\":\"U1\",\"mkVerwalterPortalId\":\"U1\",\"state\":\"Used\",\"installationState\":\"Succeeded\"}";

    private FakeEvreZaBackend backend;
    private MobileKeyService service;
    private final RequestOriginator originator = RequestOriginator.originator("U1", "M1", VIN);

    @Before
    public void setUp() throws Exception {
        backend = new FakeEvreZaBackend();
        MobileKeyServiceRestApi api = BackendModule_ProvideMobileKeyServiceRestApiFactory.create(new BackendModule(),
                backend.clientProvider(), FakeEvreZaBackend.objectMapper(), FakeEvreZaBackend.wrappedRootObjectMapper()).get();
        service = new MobileKeyService(api, new CancelJobsContext(), null);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Returns a new User on each call, so no test shares user state with another.
     */
    private static User user() {
        return new User();
    }

    @Test
    public void theUserViewIsLoadedForTheUserAndRegion() {
        backend.json("GET", "/mobilekey/v1/users/U1/userview", 200, "{\"userViewKeySystem\":{\"mobileKeyElement\":[" + KEY + "]}}");

        UserView userView = service.loadUserView(originator, BackendRegion.PRIMARY, null, false, user());

        assertFalse(userView.hasErrors());
        assertEquals(1, userView.getKeyList().size());
        MobileKeyElement key = userView.getKeyList().get(0);
        assertEquals("P1", key.getPermissionId());
        assertEquals(MobileKeyElement.Status.USED, key.getState());
        assertEquals(MobileKeyElement.InstallationStatus.SUCCEEDED, key.getInstallationState());
        // The region travels as a query parameter, not in the path.
        assertEquals("region=PRIMARY", backend.lastRequest().query);
    }

    @Test
    public void aFailedUserViewCarriesTheErrorAndTellsTheCallback() {
        // A 500 with an error body: the view must carry the error with an empty, non-null key
        // list, and the callback must be called exactly once with the response code.
        backend.json("GET", "/mobilekey/v1/users/U1/userview", 500, "{\"error\":{\"errorCode\":\"mk.internal\"}}");
        final List<BaseBackendResponse> failures = new ArrayList<>();

        UserView userView = service.loadUserView(originator, BackendRegion.PRIMARY, failures::add, false, user());

        assertTrue(userView.hasErrors());
        assertTrue(userView.getKeyList().isEmpty());
        assertEquals(1, failures.size());
        assertEquals(500, failures.get(0).getResponseCode());
    }

    @Test
    public void aReceivedPermissionIsDeletedInItsRole() {
        // Only the DELETE is queued here; keyElement() afterwards queues just a GET for the user
        // view.
        backend.json("DELETE", "/mobilekey/v1/vehicles/" + VIN + "/permissions/P1", 204, "");
        MobileKeyElement key = keyElement();

        assertTrue(service.deleteReceivedPermission(key, originator, user()));
        // Read right after the delete, because the GET that keyElement() made came earlier and
        // would otherwise show as the last request.
        assertEquals("role=received", backend.lastRequest().query);
        // On the same key, deleteMobileKey is expected to return false.
        assertFalse(service.deleteMobileKey(key, originator, user()));
    }

    @Test
    public void createAndRenameSendTheWrappedBodies() {
        // The create answer is wrapped in an mkCreation root, and the request body must be wrapped
        // the same way.
        backend.json("POST", "/mobilekey/v1/vehicles/" + VIN + "/mobilekeys", 200,
                "{\"mkCreation\":{\"mkBinary\":\"AAEC\",\"secureElement\":{\"id\":\"SE1\"},\"taskData\":\"S1\"}}");
        // Two answers on the rename path, a 200 and then a 409, so the second rename returns null.
        backend.json("PUT", "/mobilekey/v1/vehicles/" + VIN + "/permissions/P1/name", 200,
                "{\"permission\":{\"id\":\"P1\",\"frontendAlias\":\"Garage\"}}")
                .json("PUT", "/mobilekey/v1/vehicles/" + VIN + "/permissions/P1/name", 409, "{\"error\":{\"errorCode\":\"mk.conflict\"}}");

        EvreZaCreateMobileKey created = service.createMobileKey(VIN, new EvreZaCreateMobileKey("SE1", "S1"), originator, user());
        assertNotNull(created);
        assertEquals("AAEC", created.getMkBinary());
        assertTrue(backend.lastRequest().body, backend.lastRequest().body.contains("\"mkCreation\""));

        EvreZaPermission renamed = service.renamePermission(keyElement(), new EvreZaRenamePermission("P1", "Garage"), originator);
        assertNotNull(renamed);
        assertTrue(backend.lastRequest().body, backend.lastRequest().body.contains("\"name\":\"Garage\""));

        assertNull(service.renamePermission(keyElement(), new EvreZaRenamePermission("P1", "Garage"), originator));
    }

    /**
     * Queues a user view holding KEY and loads it, so callers get a key element parsed by the
     * service itself. Its GET becomes the last recorded request.
     */
    private MobileKeyElement keyElement() {
        backend.json("GET", "/mobilekey/v1/users/U1/userview", 200, "{\"userViewKeySystem\":{\"mobileKeyElement\":[" + KEY + "]}}");
        return service.loadUserView(originator, BackendRegion.PRIMARY, null, false, user()).getKeyList().get(0);
    }
}

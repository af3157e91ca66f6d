/*
 * Tests how the vTAN service starts a grant of a key permission to another user, against a fake
 * backend that records each request. One call checks the request's form: the security PIN as a
 * header, the service operation as a query parameter, and the grant in a root-wrapped JSON body. A
 * second call on the same path gets a 403 and must yield no permission.
 */
package de.tellero.carnet.app.evreza.service.vtan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import de.tellero.carnet.app.backend.CancelJobsContext;
import de.tellero.carnet.app.dagger.BackendModule;
import de.tellero.carnet.app.dagger.BackendModule_ProvideVtanServiceRestApiFactory;
import de.tellero.carnet.app.evreza.model.permission.EvreZaGrantPermission;
import de.tellero.carnet.app.evreza.model.permission.EvreZaPermission;
import de.tellero.carnet.app.evreza.service.FakeEvreZaBackend;
import de.tellero.carnet.app.state.vehicle.ServiceOperation;
import de.tellero.carnet.app.sync.RequestOriginator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import vtan.backend.api.VtanServiceRestApi;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VTanServiceTest {

    private static final String VIN = "WVWZZZ5FZLW000001";

    private FakeEvreZaBackend backend;
    private VTanService service;
    private final RequestOriginator originator = RequestOriginator.originator("U1", "M1", VIN);

    @Before
    public void setUp() throws Exception {
        backend = new FakeEvreZaBackend();
        VtanServiceRestApi api = (VtanServiceRestApi) BackendModule_ProvideVtanServiceRestApiFactory.create(new BackendModule(),
                backend.clientProvider(), FakeEvreZaBackend.objectMapper(), FakeEvreZaBackend.wrappedRootObjectMapper()).get();
        service = new VTanService(api, new CancelJobsContext(), null);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void theGrantCarriesTheSecurityPinAndARefusedPinGivesNoPermission() {
        String path = "/mobilekey/v1/vehicles/" + VIN + "/permissions";
        // A 200 with a pending permission, then a 403 with an error code; the two initVTan calls
        // below use them in that order.
        backend.json("POST", path, 200, "{\"permission\":{\"id\":\"P7\",\"vin\":\"" + VIN + "\",\"state\":\"Pending\"}}")
                .json("POST", path, 403, "{\"error\":{\"errorCode\":\"spin.invalid\"}}");
        EvreZaGrantPermission grant = new EvreZaGrantPermission(VIN, "U2", "friend@example.com", "me@example.com", "U1");

        // The PIN and the operation are passed apart from the grant, and the assertions below
        // check where each of them ends up in the request.
        EvreZaPermission permission = service.initVTan(grant, "1234", ServiceOperation.DKY_GRANT_PERMISSION, originator);

        assertNotNull(permission);
        assertEquals("1234", backend.lastRequest().header("X-SecurityPin"));
        assertEquals("operation=DKY_GRANT_PERMISSION", backend.lastRequest().query);
        assertTrue(backend.lastRequest().body, backend.lastRequest().body.contains("\"permission\""));

        // The 403 answer makes initVTan return null rather than a permission.
        assertNull(service.initVTan(grant, "0000", ServiceOperation.DKY_GRANT_PERMISSION, originator));
    }
}

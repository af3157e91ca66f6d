/*
 * Tests the trusted device service, whose backend speaks XML rather than JSON, against a fake
 * backend that answers per method and path. The tests cover listing a user's devices, sending a
 * registration and confirming it with a vTAN, and mapping each refused confirmation to its
 * ConfirmationStatus. Four answers queued on one path are served to four calls in turn, so each
 * status case is checked in a single test.
 */
package de.tellero.carnet.app.evreza.service.trusteddevice;

import android.app.Application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.tellero.carnet.app.backend.CancelJobsContext;
import de.tellero.carnet.app.dagger.BackendModule;
import de.tellero.carnet.app.dagger.BackendModule_ProvideTrustedDeviceRestApiFactory;
import de.tellero.carnet.app.evreza.model.se.EvreZaSecureElement;
import de.tellero.carnet.app.evreza.model.trusteddevice.ConfirmTrustedDeviceRegistration;
import de.tellero.carnet.app.evreza.model.trusteddevice.ConfirmationStatus;
import de.tellero.carnet.app.evreza.model.trusteddevice.TrustedDevice;
import de.tellero.carnet.app.evreza.model.trusteddevice.TrustedDeviceList;
import de.tellero.carnet.app.evreza.model.trusteddevice.TrustedDeviceRegistration;
import de.tellero.carnet.app.evreza.service.FakeEvreZaBackend;
import de.tellero.carnet.app.sync.RequestOriginator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import trusteddevice.backend.rest.api.TrustedDeviceRestApi;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrustedDeviceServiceTest {

    private static final String VIN = "WVWZZZ5FZLW000001";

    private FakeEvreZaBackend backend;
    private TrustedDeviceService service;
    private final RequestOriginator originator = RequestOriginator.originator("U1", "M1", VIN);

    @Before
    public void setUp() throws Exception {
        backend = new FakeEvreZaBackend();
        TrustedDeviceRestApi api = (TrustedDeviceRestApi) BackendModule_ProvideTrustedDeviceRestApiFactory.create(new BackendModule(),
                backend.clientProvider(), FakeEvreZaBackend.objectMapper(), FakeEvreZaBackend.wrappedRootObjectMapper()).get();
        service = new TrustedDeviceService(api, new CancelJobsContext(), null);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void theTrustedDevicesOfTheUserAreListed() {
        // The list lives under M1, the originator's second id rather than U1, so this path checks
        // which id the service puts in the URL.
        backend.xml("GET", "/mdm/v1/users/M1/trusteddevices", 200, "<trustedDeviceList><trustedDevice><primaryUserID>M1</primaryUserID>"
                + "<vin>" + VIN + "</vin><secureElement><id>SE1</id></secureElement><teeId>TEE1</teeId><status>REGISTERED</status>"
                + "</trustedDevice></trustedDeviceList>");

        // The parsed device must expose its TEE id, its secure element id and its status mapped to
        // the REGISTERED enum constant.
        TrustedDeviceList list = service.getTrustedDevices(originator, null, false, null, null);

        assertFalse(list.hasErrors());
        assertEquals(1, list.getTrustedDeviceList().size());
        TrustedDevice device = list.getTrustedDeviceList().get(0);
        assertEquals("TEE1", device.getTeeId());
        assertEquals(TrustedDevice.RegistrationStatus.REGISTERED, device.getStatus());
        assertEquals("SE1", device.getSecureElement().getId());
    }

    @Test
    public void aRegistrationIsSentAndItsVTanConfirmed() {
        // An empty result element is enough for registerTrustedDevice to return a non-null result.
        backend.xml("POST", "/mdm/v1/users/M1/trusteddevices", 200, "<trustedDeviceRegistrationResult/>");
        // An empty 204 answer to the confirmation must map to SUCCESS.
        backend.xml("PUT", "/mdm/v1/users/M1/trusteddevices/confirmation", 204, "");

        TrustedDeviceRegistration registration = new TrustedDeviceRegistration();
        registration.setVin(VIN);
        registration.setTeeId("TEE1");
        assertNotNull(service.registerTrustedDevice(registration, originator, null));
        // The recorded XML body must contain the TEE id set on the registration.
        assertTrue(backend.lastRequest().body, backend.lastRequest().body.contains("TEE1"));

        ConfirmTrustedDeviceRegistration confirmation = new ConfirmTrustedDeviceRegistration(VIN, "123456", "DeviceReg", "TEE1",
                new EvreZaSecureElement("SE1"));
        assertEquals(ConfirmationStatus.SUCCESS, service.confirmTrustedDevice(confirmation, originator, null));
    }

    @Test
    public void aRefusedVTanTellsWhy() {
        // This confirmation has no secure element, unlike the one in the registration test.
        ConfirmTrustedDeviceRegistration confirmation = new ConfirmTrustedDeviceRegistration(VIN, "000000", "DeviceReg", "TEE1", null);
        String path = "/mdm/v1/users/M1/trusteddevices/confirmation";
        // Four answers are served in the order of the four calls below. Each 400 error code
        // selects its own status, and the final 500 gives ERROR.
        backend.xml("PUT", path, 400, "<error><errorCode>mdm.vtan.invalid</errorCode></error>")
                .xml("PUT", path, 400, "<error><errorCode>mdm.vtan.no_try_left</errorCode></error>")
                .xml("PUT", path, 400, "<error><errorCode>mdm.vtan.expired</errorCode></error>")
                .xml("PUT", path, 500, "<error><errorCode>mdm.internal</errorCode></error>");

        assertEquals(ConfirmationStatus.TRY_LEFT, service.confirmTrustedDevice(confirmation, originator, null));
        assertEquals(ConfirmationStatus.NO_TRY_LEFT, service.confirmTrustedDevice(confirmation, originator, null));
        assertEquals(ConfirmationStatus.EXPIRED, service.confirmTrustedDevice(confirmation, originator, null));
        assertEquals(ConfirmationStatus.ERROR, service.confirmTrustedDevice(confirmation, originator, null));
    }
}

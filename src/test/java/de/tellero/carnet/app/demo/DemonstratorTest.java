/*
 * Checks the demo mode. Entering it and loading metadata with a model code and year activates a
 * demo vehicle whose VIN and operation list come from bundled data. An OkHttp client with the
 * demonstrator as interceptor then gets canned answers for the vehicle status and the retail data
 * query. A second test writes two destinations to XML, passes the text through DestinationModifier
 * and reads it back to check that the change dates now sit next to today.
 */
package de.tellero.carnet.app.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.tellero.carnet.app.pref.dataplan.model.BundledConnectivityDataPackages;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.vehicle.poi.model.Destination;
import de.tellero.carnet.app.vehicle.poi.model.DestinationsList;
import de.tellero.carnet.app.utils.simplexml.SerializerProvider;

import java.io.StringWriter;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DemonstratorTest {

    @Test
    public void demoVehicleIsLoadedAndRequestsGetCannedAnswers() throws Exception {
        Demonstrator demonstrator = Demonstrator_.getInstance_(RuntimeEnvironment.getApplication());
        // The demo user already has vehicles before demo mode is entered, so this list does not
        // come from the load below.
        assertTrue(demonstrator.getDemoUser().getUserVehicles().getVehicles().size() > 0);

        VehicleMetadata serverMetadata = new VehicleMetadata();
        serverMetadata.getCarportData().setModelCode("CD*");
        serverMetadata.getCarportData().setModelYear("2018");
        serverMetadata.setBrand("VW");
        // Demo mode is entered before the metadata is loaded, the same order DemoSession.start
        // uses.
        demonstrator.enterDemoMode();
        demonstrator.loadVehicleMetaDataAndActivateFrom(serverMetadata);

        VehicleMetadata active = demonstrator.getDemoUser().getActiveVehicleMetadata();
        assertNotNull(active);
        // The model code and year pick the demo vehicle. Its VIN, golf_2018, is reused in both
        // request paths below.
        assertEquals("golf_2018", active.getVin());
        assertNotNull(active.getOperationList());
        // More than ten service infos shows that the operation list was filled, not just created.
        assertTrue(active.getOperationList().getServiceInfos().size() > 10);

        // The method reference fits OkHttp's Interceptor, so every call goes through process. The
        // 200 status and the response type in the body are expected from the demonstrator, not
        // from the host in the URL.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(demonstrator::process).build();
        Request request = new Request.Builder().url("http://127.0.0.1:9/bs/vsr/v1/VW/DE/vehicles/golf_2018/status").build();
        try (Response response = client.newCall(request).execute()) {
            assertEquals(200, response.code());
            assertTrue(response.body().string().contains("StoredVehicleDataResponse"));
        }

        // The data plan's packages are moved next to today, so one of them is in use.
        Request retail = new Request.Builder().url("http://127.0.0.1:9/hmi/vehicle/v1/VW/DE/golf_2018/queryRetailData")
                .post(RequestBody.create(MediaType.parse("application/xml"), "<QueryRetailData/>")).build();
        // The body is parsed with the app's Simple XML serializer. Exactly one package is expected
        // to be active and one available once the dates are moved.
        try (Response response = client.newCall(retail).execute()) {
            BundledConnectivityDataPackages packages = SerializerProvider.getSerializer()
                    .read(BundledConnectivityDataPackages.class, response.body().string());
            assertEquals(1, packages.getActivePackageStatusDetails().size());
            assertEquals(1, packages.getAvailablePackageStatusDetails().size());
        }
    }

    @Test
    public void destinationsAreMovedNextToToday() throws Exception {
        // The first destination carries the later change, the second an earlier one several weeks
        // before.
        Destination first = new Destination();
        first.setLastChange(new LocalDateTime(2019, 3, 4, 8, 15));
        Destination second = new Destination();
        second.setLastChange(new LocalDateTime(2019, 2, 1, 18, 0));
        DestinationsList list = new DestinationsList(new java.util.ArrayList<>(java.util.Arrays.asList(first, second)));
        StringWriter writer = new StringWriter();
        // The destinations are serialized first because modify takes and returns XML text.
        SerializerProvider.getSerializer().write(list, writer);

        DestinationModifier modifier = new DestinationModifier();
        // The modifier has to accept this response key, or it would not be applied to the
        // destinations response.
        assertTrue(modifier.isApplicableFor("destinationfeedservice_mydestinations_v1_VW_DE_vehicles_golf_2018_users_u1_destinations"));
        DestinationsList modified = SerializerProvider.getSerializer().read(DestinationsList.class, modifier.modify(writer.toString()));

        // The newer entry lands on today and the older on yesterday, so their order is kept but
        // not the gap between them.
        assertEquals(LocalDate.now(), modified.getDestinations().get(0).getLastChange().toLocalDate());
        assertEquals(LocalDate.now().minusDays(1), modified.getDestinations().get(1).getLastChange().toLocalDate());
        // The hour of 8 survives, so only the date part is replaced.
        assertEquals(8, modified.getDestinations().get(0).getLastChange().getHourOfDay());
    }
}

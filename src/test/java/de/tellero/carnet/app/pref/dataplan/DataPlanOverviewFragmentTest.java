/*
 * Tests the data plan screens in two ways. The first test activates a demo vehicle for model code
 * "CD*", attaches packages parsed from XML, and hosts DataPlanOverviewFragment directly to check
 * its active group, its available group, its empty state and its volume unit. The second logs in
 * through MainScreen with a car that shows the data-volume item, opens it and follows the web
 * portal link. It then checks the VIEW intent that link starts.
 */
package de.tellero.carnet.app.pref.dataplan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.demo.Demonstrator;
import de.tellero.carnet.app.demo.Demonstrator_;
import de.tellero.carnet.app.main.MainScreen;
import de.tellero.carnet.app.pref.dataplan.model.BundledConnectivityDataPackages;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.sync.ModifiableVehicle;
import de.tellero.carnet.app.utils.simplexml.SerializerProvider;

import app.portal.cubic.url.CubicPortalUrlProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DataPlanOverviewFragmentTest {

    /**
     * One package group with two packages. The first carries InUse true and its dates, and the
     * second has no InUse element, so one package lands in each list.
     */
    private static final String XML = "<QueryRetailDataResult><Packages><PackageGroup><PackageGroupCode>EU</PackageGroupCode>"
            + "<PackageStatusDetails><PackageCode>P_1GB_30D</PackageCode><PackageSizeNumber>1</PackageSizeNumber><PackageSizeUnits>GB</PackageSizeUnits>"
            + "<InitialBalance>1048576</InitialBalance><CurrentBalance>524288</CurrentBalance><InUse>true</InUse>"
            + "<ActivatedDate>2020-01-01T00:00:00</ActivatedDate><ValidityDate>2099-01-01T00:00:00</ValidityDate></PackageStatusDetails>"
            + "<PackageStatusDetails><PackageCode>P_500MB_30D</PackageCode><PackageSizeNumber>500</PackageSizeNumber><PackageSizeUnits>MB</PackageSizeUnits>"
            + "<InitialBalance>512000</InitialBalance><CurrentBalance>512000</CurrentBalance></PackageStatusDetails>"
            + "</PackageGroup></Packages></QueryRetailDataResult>";

    @Test
    public void packageGroupsAndVolumeAreShown() throws Exception {
        Demonstrator demonstrator = Demonstrator_.getInstance_(RuntimeEnvironment.getApplication());
        VehicleMetadata serverMetadata = new VehicleMetadata();
        serverMetadata.getCarportData().setModelCode("CD*");
        // Loads demo metadata built from just a model code and makes it the demo user's active
        // vehicle.
        demonstrator.loadVehicleMetaDataAndActivateFrom(serverMetadata);
        ModifiableVehicle vehicle = DataSyncManager_.getInstance_(RuntimeEnvironment.getApplication())
                .initializeCurrentVehicle(demonstrator.getDemoUser().getActiveVehicleMetadata());
        // The packages go onto the current vehicle before the fragment exists, because the
        // assertions right after hosting expect the fragment to show them.
        vehicle.setBundledConnectivityDataPackages(SerializerProvider.getSerializer().read(BundledConnectivityDataPackages.class, XML));

        // Hosts the fragment in a themed FragmentActivity. The theme is set before setup, and
        // commitNow adds the fragment synchronously so its views are bound when asserting.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        FragmentActivity activity = controller.get();
        activity.setTheme(R.style.AppTheme);
        controller.setup();
        FrameLayout container = new FrameLayout(activity);
        container.setId(R.id.container);
        activity.setContentView(container);
        DataPlanOverviewFragment fragment = DataPlanOverviewFragment_.builder().build();
        activity.getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitNow();

        assertEquals(View.VISIBLE, fragment.activeDataPlanPackageGroupView.getVisibility());
        // The in-use package fills the active container and the unused one fills the available
        // container, one view each.
        assertEquals(1, ((LinearLayout) fragment.activeDataPlanPackageGroupView.findViewById(R.id.dataPackagesContainer)).getChildCount());
        assertEquals(1, ((LinearLayout) fragment.availableDataPlanPackageGroupView.findViewById(R.id.dataPackagesContainer)).getChildCount());
        assertEquals(View.GONE, fragment.genericsEmptyStateView.getVisibility());
        // Only the unit of the overall volume is checked here, not its amount.
        assertEquals("GB", fragment.overallVolumeView.overallVolumeUnit.getText().toString());
    }

    @Test
    public void theESimCarsDataPlanLinksToThePortal() throws Exception {
        // The finally block closes the screen even if an await or assertion fails.
        MainScreen screen = MainScreen.login("WVWZZZ5FZLW000006");
        try {
            screen.open();
            MainScreen.tap(screen.activity.findViewById(R.id.openVehicleSettings));
            // The vehicle settings load asynchronously, so the data-volume item is awaited before
            // it is tapped.
            MainScreen.await(() -> screen.activity.findViewById(R.id.itemCubicDataVolume) != null);
            MainScreen.tap(screen.activity.findViewById(R.id.itemCubicDataVolume));
            // The link is found by its resource text, so the lookup matches whatever label the
            // resources give it.
            String link = screen.context.getString(R.string.Overall_BTN_Webportal);
            MainScreen.await(() -> MainScreen.withText(screen.activity.findViewById(R.id.cubicPortalLinkContainer), link) != null);

            MainScreen.tapText(screen.activity.findViewById(R.id.cubicPortalLinkContainer), link);
            // Tapping the link starts an activity, which Robolectric records on the application
            // rather than launching.
            Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            // The expected address is whatever CubicPortalUrlProvider returns for a null argument.
            assertEquals(CubicPortalUrlProvider.getUrl(null), browser.getDataString());
        } finally {
            screen.close();
        }
    }
}

/*
 * Logs in through the stub session and checks the car pictures. The image manager builds URLs on
 * the stub's media service: side views for the garage type and front views for the splash type. A
 * picture is then loaded into a sized view with a default drawable, and the test waits until a
 * drawable appears that did not come from that default. Last, Glide's decode format is read by
 * reflection to check that the module in use asks for full colour.
 */
package de.tellero.carnet.app.renderservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.state.vehicle.metadata.VehicleImageType;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleModel;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.vehicle.StubSession;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ImageManagerTest {

    private StubSession session;

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void theCarsPicturesAreLoadedAtLoginAndShown() throws Exception {
        // The same vin appears in the expected garage URL below.
        session = StubSession.login("WVWZZZ5FZLW000001");
        ImageManager_ imageManager = ImageManager_.getInstance_(session.context);
        VehicleMetadata metadata = DataSyncManager_.getInstance_(session.context).getCurrentVehicle().getMetadata();

        // The URL is built from the stub's base URL, the media service path, the vin and a view
        // prefix such as side- for the garage picture.
        String garage = imageManager.getImageUrl(metadata, VehicleImageType.GARAGE);
        assertTrue(garage, garage.startsWith(session.stub.baseUrl() + "/mediaservice/v1/images/WVWZZZ5FZLW000001/side-"));
        assertTrue(imageManager.getImageUrl(metadata, VehicleImageType.SPLASH).contains("/front-"));

        ImageView view = new ImageView(session.context);
        // Glide takes the target size from the layout params when the view is not laid out;
        // without them the load would wait for a size.
        view.setLayoutParams(new ViewGroup.LayoutParams(300, 120));
        imageManager.loadImageIntoViewWithDefault(view, metadata, VehicleModel.ImageSuffix.SUFFIX_30, R.drawable.car_default_vehicle_30);
        // The load runs asynchronously, so the test polls until a drawable is set.
        StubSession.await(() -> view.getDrawable() != null);
        Drawable shown = view.getDrawable();
        assertNotNull(shown);
        // A drawable created from the default resource would mean only the fallback was shown, so
        // a different source proves the picture was loaded.
        assertTrue(Shadows.shadowOf(shown).getCreatedFromResId() != R.drawable.car_default_vehicle_30);
        // Glide took the app's module from the manifest: pictures in full colour
        Method format = Glide.class.getDeclaredMethod("getDecodeFormat");
        format.setAccessible(true);
        assertEquals(DecodeFormat.PREFER_ARGB_8888, format.invoke(Glide.get(session.context)));
    }
}

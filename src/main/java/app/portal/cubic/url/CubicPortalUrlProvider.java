package app.portal.cubic.url;

import android.content.Context;

import de.tellero.carnet.app.ModApp;
import de.tellero.carnet.app.state.Stage;
import de.tellero.carnet.app.state.vehicle.metadata.BackendRegion;
import de.tellero.carnet.app.utils.Configuration_;

/**
 * Gives the address of the Cubic portal, where the data plans of the vehicle's connectivity bundle
 * are managed. It comes from the build configuration: the key "cubic.portal.url" for production
 * stages, "cubic.portal.url.approval" for the others (falling back to the production one).
 */
public final class CubicPortalUrlProvider {

    public static final String KEY_URL = "cubic.portal.url";
    public static final String KEY_URL_APPROVAL = "cubic.portal.url.approval";

    static final String DEFAULT_URL = "https://cubic-portal.example/";

    private CubicPortalUrlProvider() {
    }

    public static String getUrl(Stage stage) {
        String url = null;
        Context context = ModApp.getAppContext();
        if (context != null) {
            Configuration_ configuration = Configuration_.getInstance_(context);
            if (stage != null && !stage.isProduction()) {
                url = configuration.properties.getProperty(KEY_URL_APPROVAL);
            }
            if (url == null || url.trim().isEmpty()) {
                url = configuration.properties.getProperty(KEY_URL);
            }
        }
        return url == null || url.trim().isEmpty() ? DEFAULT_URL : url.trim();
    }

    /**
     * The configuration holds one portal address per kind of stage, the same in every backend
     * region.
     */
    public static String getUrl(Stage stage, BackendRegion region) {
        return getUrl(stage);
    }
}

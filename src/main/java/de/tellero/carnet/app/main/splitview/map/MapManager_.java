/*
 * Builds the single shared MapManager on the first request and fills in its dependencies. init_
 * reads two top-padding dimensions, creates preference wrappers and fetches the other managers
 * with the application context. It then registers the instance for location changes and search
 * callbacks. Because mapDataManager comes from MapDataManager_.getInstance_, this manager shares
 * its pin state with every other user of that singleton.
 */
package de.tellero.carnet.app.main.splitview.map;

import android.content.Context;
import android.content.res.Resources;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.storage.pso.PersonalizationManager_;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.commuter.CalendarAppointmentManager_;
import de.tellero.carnet.app.deeplink.DeepLinkManager_;
import de.tellero.carnet.app.main.LocationManager_;
import de.tellero.carnet.app.main.route.RouteManager_;
import de.tellero.carnet.app.main.search.SearchManager_;
import de.tellero.carnet.app.pref.AppPreferences_;
import de.tellero.carnet.app.pref.DebugPreferences_;
import de.tellero.carnet.app.psp.PreferredServicePartnerManager_;
import de.tellero.carnet.app.sync.DataSyncManager_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MapManager_ extends MapManager {

    private Context context_;

    private static MapManager_ instance_;

    private MapManager_(Context context) {
        context_ = context;
    }

    public static MapManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier onViewChangedNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new MapManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        }
        return instance_;
    }

    private void init_() {
        Resources resources_ = context_.getResources();
        // The preference wrappers are created here, rather than fetched as shared instances
        // through getInstance_.
        preferences = new AppPreferences_(context_);
        debugPreferences = new DebugPreferences_(context_);
        mapPaddingTopSplitviewAnchored = resources_.getDimension(R.dimen.map_padding_top_without_searchview);
        mapPaddingTopSplitviewCollapsed = resources_.getDimension(R.dimen.map_padding_top_with_searchview);
        searchManager = SearchManager_.getInstance_(context_);
        dataSyncManager = DataSyncManager_.getInstance_(context_);
        locationManager = LocationManager_.getInstance_(context_);
        routeManager = RouteManager_.getInstance_(context_);
        personalizationManager = PersonalizationManager_.getInstance_(context_);
        mapDataManager = MapDataManager_.getInstance_(context_);
        appointmentManager = CalendarAppointmentManager_.getInstance_(context_);
        accountManager = AccountManagerFactory.getAccountManager(context_);
        preferredServicePartnerManager = PreferredServicePartnerManager_.getInstance_(context_);
        deepLinkManager = DeepLinkManager_.getInstance_(context_);
        context = context_;
        // Registration comes last, after every field above is set, so a callback that arrives
        // during registration finds the dependencies already in place.
        locationManager.addLocationChangedListener(listener, true);
        searchManager.addSearchCallback(this);
        // Registering twice with the same MapDataManager does no harm, because addSearchCallback
        // skips a callback that is already in its list.
        mapDataManager.addSearchCallback(this);
    }
}

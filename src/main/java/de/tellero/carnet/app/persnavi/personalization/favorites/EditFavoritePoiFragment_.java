/*
 * Concrete fragment that wires up the editor: it reads the favorite and isNew flag from the
 * arguments, fetches the manager singletons and the button strings, and binds the layout's views.
 * Once the view is created, onViewCreated notifies onViewChanged, which finds each view by id,
 * hooks the edit button and then calls init. Search, map-centre and memory-dialog callbacks are
 * each reposted to the UI thread before the base handling runs. FragmentBuilder_ stores the
 * arguments under the same keys onCreate reads.
 */
package de.tellero.carnet.app.persnavi.personalization.favorites;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.android.m4b.maps.model.CameraPosition;

import de.tellero.carnet.app.account.storage.pso.PersonalizationManager_;
import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.base.ui.SearchMapView;
import de.tellero.carnet.app.main.search.SearchManager_;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.search.model.poi.StoragePoiGeoModel;
import de.tellero.carnet.app.main.splitview.content.ui.base.GeoCoderTextView;
import de.tellero.carnet.app.search.ui.SearchView;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.StringFormatter_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EditFavoritePoiFragment_
    extends EditFavoritePoiFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{


    /**
     * Root view of the fragment. It is null before onCreateView and after onDestroyView, and while
     * it is null, view lookups return null.
     */
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Per-fragment bean store keyed by class, used by getBean and putBean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is made current while onCreate runs, so the listener
        // registration below lands on it. The previous notifier is put back at the end.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        Resources resources_ = this.getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        cancelString = resources_.getString(R.string.Overall_BTN_Cancel);
        saveString = resources_.getString(R.string.Overall_BTN_Save);
        Bundle args_ = getArguments();
        // With no arguments, storagePoiGeoModel stays null, and onMapViewReady then only logs a
        // warning.
        if (args_!= null) {
            if (args_.containsKey("storagePoiGeoModel")) {
                storagePoiGeoModel = ((StoragePoiGeoModel) args_.getSerializable("storagePoiGeoModel"));
            }
            if (args_.containsKey("isNew")) {
                isNew = (args_.getBoolean("isNew"));
            }
        }
        // The managers are in place before super.onCreate, so base setup can already use them.
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        searchManager = SearchManager_.getInstance_(getActivity());
        stringFormatter = StringFormatter_.getInstance_(getActivity(), this);
        personalizationManager = PersonalizationManager_.getInstance_(getActivity());
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated here only when the base class supplied no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.a_fragment_favorite_edit, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // View references are dropped after the base teardown. A new view is bound again through
        // onViewChanged.
        super.onDestroyView();
        contentView_ = null;
        searchView = null;
        mapView = null;
        geoCoderTextView = null;
        ivFavoriteType = null;
        tvTitle = null;
        ivMarkerForFavorite = null;
        lockOverlay = null;
        btnEditFavorite = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static EditFavoritePoiFragment_.FragmentBuilder_ builder() {
        return new EditFavoritePoiFragment_.FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        searchView = ((SearchView) hasViews.internalFindViewById(R.id.multiSearchView));
        mapView = ((SearchMapView) hasViews.internalFindViewById(R.id.favoriteMapView));
        geoCoderTextView = ((GeoCoderTextView) hasViews.internalFindViewById(R.id.geoCoderView));
        ivFavoriteType = ((ImageView) hasViews.internalFindViewById(R.id.ivFavoriteType));
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvFavoriteTitle));
        ivMarkerForFavorite = ((ImageView) hasViews.internalFindViewById(R.id.markerForNewArea));
        lockOverlay = ((FrameLayout) hasViews.internalFindViewById(R.id.lockOverlay));
        btnEditFavorite = ((ImageView) hasViews.internalFindViewById(R.id.btnEditFavorite));
        // The click listener is added only when the layout contains the edit button.
        if (btnEditFavorite != null) {
            btnEditFavorite.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    editFavoriteClicked();
                }

            });
        }
        init();
    }

    @Override
    public void onCenterOfMapChanged(final CameraPosition cameraPosition) {
        // Each callback below is queued on the UI thread with no delay and no task id, then runs
        // the base implementation there. The arguments are captured as final values.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                EditFavoritePoiFragment_.super.onCenterOfMapChanged(cameraPosition);
            }

        }, 0);
    }

    @Override
    public void onSearchLoading(final String query) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                EditFavoritePoiFragment_.super.onSearchLoading(query);
            }

        }, 0);
    }

    @Override
    public void onSearchItemSelected(final GeoModel geoModel) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                EditFavoritePoiFragment_.super.onSearchItemSelected(geoModel);
            }

        }, 0);
    }

    @Override
    public void onSearchError(final SearchView.SearchViewError error, final String query) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                EditFavoritePoiFragment_.super.onSearchError(error, query);
            }

        }, 0);
    }

    @Override
    public void onSearchDeleteIconClick() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                EditFavoritePoiFragment_.super.onSearchDeleteIconClick();
            }

        }, 0);
    }

    @Override
    public void onSearchCancel() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                EditFavoritePoiFragment_.super.onSearchCancel();
            }

        }, 0);
    }

    /**
     * Wrapped like the callbacks, so the notification or dialog and the view changes happen on the
     * UI thread even when a save result comes from elsewhere.
     */
    @Override
    void showMemoryExceededDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                EditFavoritePoiFragment_.super.showMemoryExceededDialog();
            }

        }, 0);
    }

    public static final class FragmentBuilder_
        extends FragmentBuilder<EditFavoritePoiFragment_.FragmentBuilder_, EditFavoritePoiFragment>
    {


        @Override
        public EditFavoritePoiFragment build() {
            EditFavoritePoiFragment_ fragment_ = new EditFavoritePoiFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public EditFavoritePoiFragment_.FragmentBuilder_ storagePoiGeoModel(StoragePoiGeoModel storagePoiGeoModel) {
            args.putSerializable("storagePoiGeoModel", storagePoiGeoModel);
            return this;
        }

        public EditFavoritePoiFragment_.FragmentBuilder_ isNew(boolean isNew) {
            args.putBoolean("isNew", isNew);
            return this;
        }

    }

}

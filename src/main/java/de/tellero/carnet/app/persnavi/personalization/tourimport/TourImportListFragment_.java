/*
 * Binds TourImportListFragment to its layout and supplies its managers, adapter and formatters.
 * onCreate fills these fields with instances tied to the activity while this object's notifier is
 * installed, then restores the previous notifier. After onViewCreated, the notifier calls
 * onViewChanged, which finds the seven views, attaches the adapter to the list and runs the first
 * refresh. onDestroyView clears the view fields but leaves the injected objects in place for the
 * next view.
 */
package de.tellero.carnet.app.persnavi.personalization.tourimport;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.base.ui.ProgressIndicatorView;
import de.tellero.carnet.app.main.LocationManager_;
import de.tellero.carnet.app.main.route.RouteManager_;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.NaviUtils_;
import de.tellero.carnet.app.utils.StringFormatter_;
import de.tellero.carnet.app.vehicle.tourimport.TourImportManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TourImportListFragment_
    extends TourImportListFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        tourImportManager = TourImportManager_.getInstance_(getActivity());
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        // One adapter instance lives for the fragment's lifetime and is re-attached to each new
        // ListView in onViewChanged.
        tourImportListAdapter = TourImportListAdapter_.getInstance_(getActivity(), this);
        // StringFormatter and NaviUtils receive this fragment as root along with the activity.
        stringFormatter = StringFormatter_.getInstance_(getActivity(), this);
        routeManager = RouteManager_.getInstance_(getActivity());
        locationManager = LocationManager_.getInstance_(getActivity());
        naviUtils = NaviUtils_.getInstance_(getActivity(), this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        // No view exists before onCreateView or after onDestroyView, so lookups return null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating the tours layout when the superclass returns no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_manage_tours, container, false);
        }
        return contentView_;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // View references are cleared so the destroyed layout is not held, while the adapter and
        // managers survive and are reused.
        contentView_ = null;
        listView = null;
        dataContainer = null;
        emptyLayout = null;
        header = null;
        tvHeaderText = null;
        tvEmptyOrErrorState = null;
        progressBar = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged, which binds the views and performs the first refresh.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static TourImportListFragment_.FragmentBuilder_ builder() {
        return new TourImportListFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public final<T >T getBean(Class<T> clazz) {
        // Returns null for any class not stored with putBean.
        return ((T) beans_.get(clazz));
    }

    @Override
    public final<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        listView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        dataContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.dataContainer));
        emptyLayout = ((ViewGroup) hasViews.internalFindViewById(R.id.emptyLayout));
        header = ((ViewGroup) hasViews.internalFindViewById(R.id.header));
        tvHeaderText = ((TextView) hasViews.internalFindViewById(R.id.tvHeaderText));
        tvEmptyOrErrorState = ((TextView) hasViews.internalFindViewById(R.id.tvEmptyOrErrorState));
        progressBar = ((ProgressIndicatorView) hasViews.internalFindViewById(R.id.progressBar));
        // The adapter is attached before updateAdapter so that its notifyDataSetChanged reaches
        // this ListView.
        listView.setAdapter(tourImportListAdapter);
        // updateViews needs tvHeaderText, header, emptyLayout and listView bound, which is why it
        // follows the lookups; onResume repeats these calls after this first refresh.
        super.updateViews();
        super.updateAdapter();
        updateToolbar();
    }

    public static final class FragmentBuilder_
        extends FragmentBuilder<TourImportListFragment_. FragmentBuilder_ , TourImportListFragment>
    {


        @Override
        public final TourImportListFragment build() {
            TourImportListFragment_ fragment_ = new TourImportListFragment_();
            // args holds the arguments gathered by the builder.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}

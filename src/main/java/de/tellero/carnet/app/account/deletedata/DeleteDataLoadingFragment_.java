/*
 * Supplies the loading screen's wiring with AndroidAnnotations: it sets the sync and analytics
 * managers, inflates fragment_loading when the base class returns no view, and binds progressBar
 * and loadingText once the view exists. During onCreate its own OnViewChangedNotifier is made
 * current, so registering this fragment attaches it to that notifier. onViewCreated then fires the
 * notifier, which calls onViewChanged to look the views up through internalFindViewById. Instances
 * come from builder(), which passes the arguments through setArguments.
 */
package de.tellero.carnet.app.account.deletedata;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.base.ui.ProgressIndicatorView;
import de.tellero.carnet.app.sync.DataSyncManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DeleteDataLoadingFragment_
        extends DeleteDataLoadingFragment
        implements BeanHolder, HasViews, OnViewChangedListener {


    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap must surround both the registration and super.onCreate so the listener
        // lands on this fragment's notifier. The previous notifier is restored at the end, so
        // whoever set it keeps it.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier
                .replaceNotifier(onViewChangedNotifier_);

        OnViewChangedNotifier.registerOnViewChangedListener(this);
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView, or after onDestroyView clears contentView_, every lookup yields
        // null instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // A view from the base class wins. The layout is inflated only when that is null, with
        // attachToRoot false, because the framework attaches the returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_loading, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these fields lets the destroyed view hierarchy be released while the fragment
        // object may live on and later create a new view.
        contentView_ = null;
        progressBar = null;
        loadingText = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        progressBar = (ProgressIndicatorView) hasViews.internalFindViewById(R.id.progressBar);
        loadingText = (TextView) hasViews.internalFindViewById(R.id.loadingText);
        // loadingText is used without a null check, so fragment_loading must contain
        // R.id.loadingText.
        loadingText.setVisibility(View.VISIBLE);
        loadingText.setText(getString(R.string.seat_cwp_delete_mod_cta));
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, DeleteDataLoadingFragment> {

        @Override
        public DeleteDataLoadingFragment build() {
            // Creates the concrete subclass so the lifecycle wiring above runs; args carries
            // whatever was put into the builder.
            DeleteDataLoadingFragment_ fragment_ = new DeleteDataLoadingFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}

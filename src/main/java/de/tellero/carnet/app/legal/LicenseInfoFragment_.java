/*
 * Subclass of LicenseInfoFragment that injects its managers and binds its list view around the
 * fragment lifecycle, using the AndroidAnnotations notifier. onCreate registers this fragment on
 * its own OnViewChangedNotifier and fetches the data-sync and analytics singletons. onCreateView
 * keeps the root view, and onViewCreated then fires the notifier, whose callback looks up
 * licensesListview in that root and calls init(). onDestroyView drops both view references, and
 * the nested builder creates instances with their arguments.
 */
package de.tellero.carnet.app.legal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.sync.DataSyncManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Wires view lookup around LicenseInfoFragment; create it through builder().
 */
public class LicenseInfoFragment_
    extends LicenseInfoFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the registerOnViewChangedListener call in init_ land on this fragment's
        // own notifier. The previous notifier is put back afterwards, so the swap does not outlast
        // this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the managers are already set when the parent's onCreate
        // runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no root, so lookups return null
        // instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used if it has one; the layout below is inflated only when it
        // returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated with attachToRoot false because the fragment manager adds the returned view
            // to the container itself.
            contentView_ = inflater.inflate(R.layout.fragment_license_info, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clearing the list reference together with the root keeps the destroyed view hierarchy
        // from being held until the next onCreateView.
        licensesListview = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds licensesListview and calls init(), which fills the list.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static LicenseInfoFragment_.FragmentBuilder_ builder() {
        return new LicenseInfoFragment_.FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> classType) {
        // Returns null for a class that was never put.
        return ((T) beans_ .get(classType));
    }

    @Override
    public <T> void putBean(Class<T> classType, T bean) {
        beans_ .put(classType, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        licensesListview = ((ListView) hasViews.internalFindViewById(R.id.licensesListview));
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<LicenseInfoFragment_.FragmentBuilder_, LicenseInfoFragment>
    {


        @Override
        public LicenseInfoFragment build() {
            LicenseInfoFragment_ fragment_ = new LicenseInfoFragment_();
            // args is the argument bundle collected by the builder; the fragment is returned typed
            // as its parent class.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}

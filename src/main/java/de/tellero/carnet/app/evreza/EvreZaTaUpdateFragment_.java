/*
 * Concrete subclass created through builder(), which wires the fragment using AndroidAnnotations
 * helpers. onCreate installs this instance's OnViewChangedNotifier, reads the isInvitation
 * argument and fetches the manager singletons before calling the superclass, then restores the
 * previous notifier. onCreateView inflates the layout when the superclass supplies none.
 * onViewCreated then fires onViewChanged, which looks up the loading view and calls afterViews to
 * build the abort dialog. onDestroyView clears the view references so the next view cycle fills
 * them again.
 */
package de.tellero.carnet.app.evreza;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.evreza.manager.EvreZaManager4;
import de.tellero.carnet.app.evreza.ui.CircularLoadingAnimationView;
import de.tellero.carnet.app.sync.DataSyncManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EvreZaTaUpdateFragment_
    extends EvreZaTaUpdateFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean registry for BeanHolder, keyed by class, so a second putBean for the same class
     * replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();
    private View contentView_;

    public final static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, EvreZaTaUpdateFragment>
    {


        @Override
        public EvreZaTaUpdateFragment build() {
            // The built fragment is always this subclass, so injection runs, and args holds
            // whatever the setters added.
            EvreZaTaUpdateFragment_ fragment_ = new EvreZaTaUpdateFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ isInvitation(boolean isInvitation) {
            // Stored under the same key that injectFragmentArguments_ reads back.
            args.putBoolean("isInvitation", isInvitation);
            return this;
        }

    }

    public final static EvreZaTaUpdateFragment_ .FragmentBuilder_ builder() {
        return new EvreZaTaUpdateFragment_ .FragmentBuilder_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listeners registered during this onCreate attach to this fragment's own notifier; the
        // previous notifier is put back at the end.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments and managers are set before super.onCreate, so any superclass code running in
        // onCreate already sees them.
        injectFragmentArguments_();
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        evreZaManager = EvreZaManager4.getInstance(getActivity());
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_dky_ta_update, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        loadingAnimationView = null;
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey("isInvitation")) {
                // A missing key leaves the field at its default of false.
                isInvitation = args_.getBoolean("isInvitation");
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        loadingAnimationView = ((CircularLoadingAnimationView) hasViews.internalFindViewById(R.id.loadingAnimationView));
        // afterViews runs only after the loading view is found, because it sets the icon on that
        // view.
        afterViews();
    }

}

/*
 * Subclass of LoginContainerFragment that wires its dependencies and view fields through the
 * AndroidAnnotations API. onCreate fills the manager fields from their shared instances and calls
 * init() before the superclass onCreate runs. onCreateView keeps the root view and falls back to
 * an empty container layout. After onViewCreated, the notifier calls onViewChanged, which looks up
 * fragmentContainer in that root. onDestroyView drops both references, so view lookups return null
 * until a new view is created.
 */
package de.tellero.carnet.app.account.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.demo.Demonstrator_;
import de.tellero.carnet.app.sync.DataSyncManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginContainerFragment_ extends LoginContainerFragment
        implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is made current while onCreate runs, so the listener registered
        // next lands on it. The final step restores the previous notifier, so other components
        // keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        accountManager = AccountManagerFactory.getAccountManager(getActivity());
        demonstrator = Demonstrator_.getInstance_(getActivity());
        loginManager = LoginManager_.getInstance_(getActivity());
        init();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = this.contentView_;
        // Before onCreateView and after onDestroyView there is no root, so every lookup returns
        // null.
        if (view == null) {
            return null;
        }
        return view.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_empty_container, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        fragmentContainer = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> clazz) {
        // A class that was never stored returns null. The cast is unchecked, so a mismatched bean
        // fails only where it is used.
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The cast requires the view with this id to be a LinearLayout. A layout without that id
        // leaves the field null.
        fragmentContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.fragmentContainer));
    }

    public static final class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, LoginContainerFragment>
    {

        @Override
        public LoginContainerFragment build() {
            // Arguments collected on the builder become the new fragment's arguments bundle.
            LoginContainerFragment_ fragment_ = new LoginContainerFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }
}

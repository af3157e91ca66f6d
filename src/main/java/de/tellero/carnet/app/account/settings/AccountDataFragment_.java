/*
 * Binds the account data screen's dependencies and views on top of AccountDataFragment. onCreate
 * injects the two managers while this fragment's own notifier is current. onCreateView inflates
 * fragment_account_data unless the superclass already returned a view. onViewCreated then fires
 * the notifier, which calls onViewChanged to look up userProfileView and run initViews.
 * onDestroyView drops the view references, and instances are made through builder().
 */
package de.tellero.carnet.app.account.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.settings.ui.UserProfileView;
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
 * Subclass that binds the views and dependencies of the account data screen.
 */
public final class AccountDataFragment_
        extends AccountDataFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's notifier is made current only for the length of onCreate, so the
        // registration below lands on it; the previous notifier is put back at the end.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier
                .replaceNotifier(onViewChangedNotifier_);

        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The managers are set before super.onCreate, so the superclass already sees them during
        // its own onCreate.
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The content view is null before onCreateView and after onDestroyView, so any lookup in
        // those windows finds nothing.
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
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // A layout from the superclass takes precedence; otherwise the account data layout is
        // inflated without attaching, because the fragment manager attaches the returned view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_account_data, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clearing the field keeps the destroyed view from being used until onViewChanged binds a
        // new one.
        userProfileView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after super so the content view is already set; it leads to onViewChanged
        // below.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // The cast is unchecked, and a class that was never put returns null.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The lookup must come first, because initViews calls updateUI on this field.
        userProfileView = (UserProfileView) hasViews.internalFindViewById(R.id.userProfileView);
        initViews();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, AccountDataFragment> {

        @Override
        public AccountDataFragment build() {
            AccountDataFragment_ fragment_ = new AccountDataFragment_();
            // The arguments collected by the builder become the fragment's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}

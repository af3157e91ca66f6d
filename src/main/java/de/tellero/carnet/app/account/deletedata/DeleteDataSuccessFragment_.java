/*
 * Supplies the success screen's wiring with AndroidAnnotations. onCreate sets the sync, analytics
 * and account managers while this fragment's notifier is current, then restores the previous
 * notifier. onCreateView inflates fragment_delete_data_success when the base class returns no
 * view, and onViewCreated fires the notifier. That leads to onViewChanged, which binds the three
 * views, attaches the button's click handler, registers with EventBus and sets the texts.
 * builder() produces this subclass with its arguments set.
 */
package de.tellero.carnet.app.account.deletedata;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.AndroidUtils;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.greenrobot.eventbus.EventBus;

public final class DeleteDataSuccessFragment_
        extends DeleteDataSuccessFragment
        implements BeanHolder, HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier
                .replaceNotifier(onViewChangedNotifier_);

        OnViewChangedNotifier.registerOnViewChangedListener(this);
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        // accountManager must be set before super.onCreate and before any click, because both the
        // back arrow handler and the button read it.
        accountManager = AccountManagerFactory.getAccountManager(getActivity());
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // A null contentView_ means no view currently exists, so lookups return null rather than
        // reaching a destroyed hierarchy.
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
        // The layout is inflated only if the base class returned no view; attachToRoot is false
        // because the framework adds the returned view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_delete_data_success, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // All view references are dropped together so none outlives the destroyed view.
        contentView_ = null;
        tvHeadline = null;
        tvContent = null;
        btnSeatId = null;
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
        tvHeadline = (TextView) hasViews.internalFindViewById(R.id.tvHeadline);
        tvContent = (TextView) hasViews.internalFindViewById(R.id.tvContent);
        btnSeatId = (Button) hasViews.internalFindViewById(R.id.btnSeatId);
        // The click handler is attached only when the button is found, but the setText calls below
        // assume it exists.
        if (btnSeatId != null) {
            btnSeatId.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DeleteDataSuccessFragment fragment = DeleteDataSuccessFragment_.this;
                    // The handler reads the current user at click time, not at binding time, so it
                    // uses whatever user accountManager holds then.
                    AndroidUtils.openSeatId(fragment.getContext(), fragment.accountManager.getCurrentUser().getStage());
                }
            });
        }
        // Registering here is what lets onEvent receive BackArrowClickEvent; this happens each
        // time the view is bound.
        EventBus.getDefault().register(this);
        btnSeatId.setText(getString(R.string.seat_cwp_delete_mod_confirmation_cta));
        // These calls assume tvHeadline and tvContent are present in fragment_delete_data_success.
        tvHeadline.setText(getString(R.string.seat_cwp_delete_mod_confirmation_title));
        tvContent.setText(getString(R.string.seat_cwp_delete_mod_confirmation_message));
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, DeleteDataSuccessFragment> {

        @Override
        public DeleteDataSuccessFragment build() {
            // Builds the concrete subclass so the injection and view binding above take place.
            DeleteDataSuccessFragment_ fragment_ = new DeleteDataSuccessFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}

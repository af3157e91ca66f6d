/*
 * Generated subclass that wires AccountDebugInfoFragment into the fragment lifecycle. onCreate
 * assigns the managers and the formatter. onCreateView supplies the layout, and onViewCreated
 * triggers onViewChanged, which binds every view by id, attaches a long-press copy handler and
 * then calls initViews. onDestroyView clears all view references, so lookups return null until a
 * new view is created. FragmentBuilder_ creates instances with arguments, and beans_ backs the
 * BeanHolder lookup.
 */
package de.tellero.carnet.app.debug;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.base.ui.GenericsEmptyStateView;
import de.tellero.carnet.app.base.ui.SublineTextView;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.StringFormatter_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AccountDebugInfoFragment_
    extends AccountDebugInfoFragment
    implements HasViews, OnViewChangedListener, BeanHolder
{

    /**
     * Root view returned from onCreateView. It is null before creation and after onDestroyView,
     * and internalFindViewById relies on that.
     */
    private View contentView_;
    /**
     * Notifier owned by this fragment; it dispatches only to the listeners registered on it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener attaches to whichever notifier is current, so this
        // fragment's notifier is installed first. The previous one is restored at the end so other
        // components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Dependencies are assigned before super.onCreate, so base-class code running in onCreate
        // can already use them.
        this.dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        this.analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        this.accountManager = AccountManagerFactory.getAccountManager(getActivity());
        this.stringFormatter = StringFormatter_.getInstance_(getActivity(), this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null instead of throwing when no view exists. The cast is unchecked, so an id of the
     * wrong type only fails as a ClassCastException in the caller.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass takes priority. Only when it returns null is the account
        // debug layout inflated, with attachToRoot false so the fragment machinery adds it to the
        // container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_account_debug_info, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The superclass tears down first, then every view reference is nulled so the destroyed
        // hierarchy is not retained by this fragment.
        super.onDestroyView();
        contentView_ = null;
        genericsEmptyStateView = null;
        contentContainer = null;
        stvEmail = null;
        stvUserId = null;
        stvMbbUserId = null;
        stvCountry = null;
        stvDefaultLanguage = null;
        stvTermsOfService = null;
        stvMarketingPermissionConsent = null;
        llVehicleList = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the view exists, so onViewChanged can find views through
        // internalFindViewById.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AccountDebugInfoFragment_.FragmentBuilder_ builder() {
        return new AccountDebugInfoFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null if the id is missing from the layout; only stvEmail is
        // null-checked before use.
        genericsEmptyStateView = ((GenericsEmptyStateView) hasViews.internalFindViewById(R.id.baseEmptyStateView));
        contentContainer = ((ScrollView) hasViews.internalFindViewById(R.id.accountDataContentContainer));
        stvEmail = ((SublineTextView) hasViews.internalFindViewById(R.id.stvEmail));
        stvUserId = ((SublineTextView) hasViews.internalFindViewById(R.id.stvUserId));
        stvMbbUserId = ((SublineTextView) hasViews.internalFindViewById(R.id.stvMbbUserId));
        stvCountry = ((SublineTextView) hasViews.internalFindViewById(R.id.stvCountry));
        stvDefaultLanguage = ((SublineTextView) hasViews.internalFindViewById(R.id.stvDefaultLanguage));
        stvTermsOfService = ((SublineTextView) hasViews.internalFindViewById(R.id.stvTermsOfService));
        stvMarketingPermissionConsent = ((SublineTextView) hasViews.internalFindViewById(R.id.stvMarketingPermissionConsent));
        llVehicleList = ((LinearLayout) hasViews.internalFindViewById(R.id.llVehicleList));
        if (stvEmail!= null) {
            stvEmail.setOnLongClickListener(new View.OnLongClickListener() {


                @Override
                public boolean onLongClick(View v) {
                    // userEmail is read when the press happens, not when the handler is created.
                    // It holds whatever initViews last stored and stays null if initViews returned
                    // early.
                    ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(getContext().CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("User email", userEmail);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(getContext(), "User email copied to clipboard", Toast.LENGTH_SHORT).show();
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }

            }
            );
        }
        // Runs last so that all view fields and the managers assigned in onCreate are in place.
        initViews();
    }

    public static final class FragmentBuilder_
        extends FragmentBuilder<AccountDebugInfoFragment_.FragmentBuilder_, AccountDebugInfoFragment>
    {


        @Override
        public AccountDebugInfoFragment build() {
            AccountDebugInfoFragment_ fragment_ = new AccountDebugInfoFragment_();
            // args holds the values gathered by the builder's setters and becomes the fragment's
            // arguments bundle.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}

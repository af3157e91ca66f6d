/*
 * Supplies dependencies and views to CookiesManagementFragment. onCreate swaps in this fragment's
 * own notifier, registers itself with it, and runs init_ to fetch the shared managers before the
 * base class starts. onCreateView inflates fragment_cookies_management when the base returns no
 * view. onViewCreated then fires the notifier, which calls onViewChanged to look up each view by
 * id, attach the save click and call createViews. onDestroyView clears the view references, and
 * builder() creates instances that carry their arguments.
 */
package de.tellero.carnet.app.cookies;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.base.ui.ClickableTextView;
import de.tellero.carnet.app.sync.DataSyncManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CookiesManagementFragment_
        extends CookiesManagementFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Has only this fragment as its listener, so notifyViewChanged in onViewCreated leads straight
     * to onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans stored by class for getBean and putBean; the cast on read is unchecked.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes registerOnViewChangedListener attach to this fragment's notifier; the
        // previous notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs before super.onCreate so the managers are already set when the base class starts.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        // getInstance_ returns one shared CookiesManager_ for the whole process.
        cookiesManager = CookiesManager_.getInstance_(getActivity());
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so view lookups made then give
        // null fields.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // A view from the base class wins; the layout is only inflated when that is null, with
        // attachToRoot false so the fragment framework attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_cookies_management, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the references so the destroyed view tree is not kept alive by a fragment that
        // outlives it.
        contentView_ = null;
        acceptAllText = null;
        cookiesPolicyText = null;
        btnSaveSelection = null;
        cookiesManagementContainers = null;
        cookiesScrollView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base setup and triggers onViewChanged, which fills the fields used by
        // createViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        acceptAllText = (ClickableTextView) hasViews.internalFindViewById(R.id.acceptAllText);
        cookiesPolicyText = (ClickableTextView) hasViews.internalFindViewById(R.id.cookiesPolicyText);
        btnSaveSelection = (Button) hasViews.internalFindViewById(R.id.btnSaveSelection);
        cookiesManagementContainers = (LinearLayout) hasViews.internalFindViewById(R.id.cookiesManagementContainers);
        cookiesScrollView = (ScrollView) hasViews.internalFindViewById(R.id.cookiesScrollView);

        // The click listener is attached only when the layout actually contains the button.
        if (btnSaveSelection != null) {
            btnSaveSelection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CookiesManagementFragment_.this.btnSaveSelection();
                }
            });
        }
        // Must come last: createViews uses acceptAllText, cookiesPolicyText, cookiesScrollView and
        // the container layout that were assigned just above.
        createViews();
    }

    public static final class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, CookiesManagementFragment> {

        @Override
        public CookiesManagementFragment build() {
            // Returns this subclass so that the dependency and view wiring above runs, passing
            // along the arguments collected by the builder.
            CookiesManagementFragment_ fragment_ = new CookiesManagementFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}

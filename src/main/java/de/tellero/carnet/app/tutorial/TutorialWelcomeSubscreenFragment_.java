/*
 * Builds the welcome subscreen. onCreate fetches the sync and analytics managers while this
 * fragment's notifier is current. onCreateView inflates the subscreen layout when the superclass
 * gives none, and onViewCreated triggers onViewChanged to bind the portal link and its hint. A
 * click on the link resolves the support address, logs it and opens it outside the app.
 * onViewChanged then hides both views, so right after binding neither shows.
 */
package de.tellero.carnet.app.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.utils.L;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Injection helper class for {@link de.tellero.carnet.app.tutorial.TutorialWelcomeSubscreenFragment}.
 */
public final class TutorialWelcomeSubscreenFragment_
    extends TutorialWelcomeSubscreenFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Root view for internalFindViewById; null before onCreateView and after onDestroyView, when
     * lookups return null.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Keyed by class; putBean for a class already present replaces the old bean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The previous notifier comes back after super.onCreate, so only setup done in between
        // registers here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    @SuppressWarnings({
        "unchecked"
    })
    public final<T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public final<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public final<T extends View >T internalFindViewById(int id) {
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates fragment_tutorial_welcome_subscreen only when the superclass returns no view;
        // attach is false because the fragment manager adds it.
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        contentView_ = contentView;
        if (contentView == null) {
            contentView_ = inflater.inflate(R.layout.fragment_tutorial_welcome_subscreen, container, false);
        }
        return contentView_;
    }

    @Override
    public final void onDestroyView() {
        // Clearing the views lets the old layout be collected; onViewChanged rebinds them for the
        // next view.
        super.onDestroyView();
        contentView_ = null;
        linkToPortal = null;
        linkToPortalHint = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged once the view exists, so both lookups search the inflated layout.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        linkToPortal = ((TextView) hasViews.internalFindViewById(R.id.tvLinkToPortal));
        linkToPortalHint = ((TextView) hasViews.internalFindViewById(R.id.tvLinkToPortalHint));
        // The click listener is attached only when the layout has the link view.
        if (linkToPortal!= null) {
            linkToPortal.setOnClickListener(new View.OnClickListener() {


                @Override
                public final void onClick(View view) {
                    TutorialWelcomeSubscreenFragment fragment = TutorialWelcomeSubscreenFragment_.this;
                    // The address is fetched at each click, not at bind time, so a click uses the
                    // value current then.
                    String tutorialSupportLink = SupportLink.getTutorialSupportLink();
                    L.d("open tutorialSupportLink: ".concat(String.valueOf(tutorialSupportLink)));
                    AndroidUtils.openExternalLink(fragment.getContext(), tutorialSupportLink);
                }

            }
            );
        }
        // Both views become GONE right after binding, so the link can be clicked only if they are
        // made visible again.
        linkToPortal.setVisibility(View.GONE);
        linkToPortalHint.setVisibility(View.GONE);
    }

    @SuppressWarnings("unused")
    public static final class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, TutorialWelcomeSubscreenFragment>
    {


        @Override
        public final TutorialWelcomeSubscreenFragment build() {
            // Returns TutorialWelcomeSubscreenFragment_ with the builder's argument bundle; this
            // screen reads no arguments.
            TutorialWelcomeSubscreenFragment_ tutorialWelcomeSubscreenFragment_ = new TutorialWelcomeSubscreenFragment_();
            tutorialWelcomeSubscreenFragment_.setArguments(args);
            return tutorialWelcomeSubscreenFragment_;
        }

    }

}

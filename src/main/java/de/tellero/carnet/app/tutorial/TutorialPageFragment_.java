/*
 * Builds one onboarding page. The builder stores the page type in the arguments, onCreate reads it
 * back and fetches the managers, and onViewCreated triggers onViewChanged. That method binds the
 * title, description, more-information link and image, then fills them through switches on the
 * page type. Only WELCOME shows the link, whose click opens the welcome subscreen through the
 * event bus and records an analytics event. onDestroyView clears the views again.
 */
package de.tellero.carnet.app.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.security.KeyguardSpinCryptoManager;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.LayoutUtils;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.greenrobot.eventbus.EventBus;

/**
 * Injection helper class for {@link de.tellero.carnet.app.tutorial.TutorialPageFragment}.
 */
public final class TutorialPageFragment_
    extends TutorialPageFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Root view searched by internalFindViewById; null outside the created-view span, so lookups
     * then return null.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Keyed by class; a repeated putBean for one class replaces the earlier bean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current until super.onCreate returns, then the previous one
        // is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The page type is read before super.onCreate so it is set when the superclass runs.
        injectFragmentArguments_();
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        cryptoManager = KeyguardSpinCryptoManager.newInstanceWithRootFragment(getActivity(), this);
        tutorialManager = TutorialManager_.getInstance_(getActivity());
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
        // Inflates fragment_tutorial_page only when the superclass supplies no view; attach is
        // false as the fragment manager adds it.
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        contentView_ = contentView;
        if (contentView == null) {
            contentView_ = inflater.inflate(R.layout.fragment_tutorial_page, container, false);
        }
        return contentView_;
    }

    @Override
    public final void onDestroyView() {
        // Dropping the views lets the old layout be collected; onViewChanged binds them again for
        // a new view.
        super.onDestroyView();
        contentView_ = null;
        tvTitle = null;
        tvDescription = null;
        tvMoreInformation = null;
        ivImage = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged after the view exists, so the view lookups succeed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        tvDescription = ((TextView) hasViews.internalFindViewById(R.id.tvDescription));
        tvMoreInformation = ((TextView) hasViews.internalFindViewById(R.id.tvMoreInformation));
        ivImage = ((ImageView) hasViews.internalFindViewById(R.id.ivImage));
        // The listener is attached only when the layout has the link view.
        if (tvMoreInformation!= null) {
            tvMoreInformation.setOnClickListener(new View.OnClickListener() {


                @Override
                public final void onClick(View view) {
                    TutorialPageFragment fragment = TutorialPageFragment_.this;
                    TutorialWelcomeSubscreenFragment subscreenFragment;
                    // Only WELCOME maps to a subscreen; other types leave it null, so the click
                    // does nothing and no analytics event fires.
                    switch (fragment.tutorialPageType) {
                        case WELCOME:
                            subscreenFragment = TutorialWelcomeSubscreenFragment_.builder().build();
                            break;
                        default:
                            subscreenFragment = null;
                            break;
                    }
                    if (subscreenFragment != null) {
                        // The subscreen is shown through the main screen's event under the base
                        // subscreen tag, and the click is recorded afterwards.
                        EventBus.getDefault()
                                .post(new Main.ShowFragmentEvent(subscreenFragment, TutorialBaseSubscreenFragment.TAG));
                        fragment.analyticsManager.fireMoreInformationEvent();
                    }
                }

            }
            );
        }
        // Only WELCOME makes the link visible; every other type keeps the visibility the layout
        // gives it.
        int titleRes = 0;
        int descriptionRes;
        switch (tutorialPageType) {
            case WELCOME:
                tvMoreInformation.setVisibility(View.VISIBLE);
                titleRes = R.string.Onboarding_Title_Rebrand;
                descriptionRes = R.string.Onboarding_Text_Rebrand;
                break;
            case CAR:
                titleRes = R.string.Onboarding_Title_Car;
                descriptionRes = R.string.Onboarding_Text_Car;
                break;
            case MAP:
                titleRes = R.string.Onboarding_Title_Map;
                descriptionRes = R.string.Onboarding_Text_Map;
                break;
            case RTS:
                titleRes = R.string.Onboarding_Title_RTS;
                descriptionRes = R.string.Onboarding_Text_RTS;
                break;
            case PSP_STP:
                titleRes = R.string.Onboarding_Title_PSP_STP;
                descriptionRes = R.string.Onboarding_Text_PSP_STP;
                break;
            default:
                descriptionRes = 0;
                break;
        }
        tvTitle.setText(titleRes);
        tvDescription.setText(descriptionRes);
        int imageRes;
        // The image order differs from the text order: RTS uses image 04 and PSP_STP image 05.
        switch (tutorialPageType) {
            case WELCOME:
                imageRes = R.drawable.img_onboarding_01_en;
                break;
            case CAR:
                imageRes = R.drawable.img_onboarding_02_en;
                break;
            case MAP:
                imageRes = R.drawable.img_onboarding_03_en;
                break;
            case PSP_STP:
                imageRes = R.drawable.img_onboarding_05_en;
                break;
            case RTS:
                imageRes = R.drawable.img_onboarding_04_en;
                break;
            default:
                imageRes = -1;
                break;
        }
        // -1 marks no image, and the view is then hidden with GONE so it takes no space. Otherwise
        // its params are set in place to 292 by 585 dp in pixels, e.g. 584 by 1170 px at density
        // 2.
        if (imageRes != -1) {
            ivImage.setImageResource(imageRes);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivImage.getLayoutParams();
            layoutParams.height = (int) LayoutUtils.convertDPToPixel(getContext(), 585.0F);
            layoutParams.width = (int) LayoutUtils.convertDPToPixel(getContext(), 292.0F);
            return;
        }
        ivImage.setVisibility(View.GONE);
    }

    /**
     * Sets the type only when the key is present; otherwise it stays null.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey("tutorialPageType")) {
                tutorialPageType = ((TutorialPageType) args_.getSerializable("tutorialPageType"));
            }
        }
    }

    @SuppressWarnings("unused")
    public static final class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, TutorialPageFragment>
    {


        @Override
        public final TutorialPageFragment build() {
            // Returns TutorialPageFragment_ carrying the builder's bundle, read back in onCreate.
            TutorialPageFragment_ tutorialPageFragment_ = new TutorialPageFragment_();
            tutorialPageFragment_.setArguments(args);
            return tutorialPageFragment_;
        }

        /**
         * Stored as Serializable under the same key that injectFragmentArguments_ reads.
         */
        public final FragmentBuilder_ tutorialPageType(TutorialPageType tutorialPageType) {
            args.putSerializable("tutorialPageType", tutorialPageType);
            return this;
        }

    }

}

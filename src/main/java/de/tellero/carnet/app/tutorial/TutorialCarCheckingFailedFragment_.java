/*
 * Generated subclass that injects helpers, inflates the compatibility-error layout and fills it.
 * onCreate installs this fragment's notifier, registers the fragment as a listener and injects the
 * managers before the superclass runs. onCreateView inflates the layout unless the superclass
 * supplies a view. onViewCreated then notifies, which makes onViewChanged look up each view, wire
 * the button and set the texts according to isBorn. onDestroyView drops the view references, and
 * the static builder creates instances that carry arguments.
 */
package de.tellero.carnet.app.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.utils.StringFormatter_;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TutorialCarCheckingFailedFragment_
    extends TutorialCarCheckingFailedFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Root view returned by onCreateView; it is null before creation and after onDestroyView, and
     * lookups return null at those times.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-fragment bean map keyed by class; getBean returns null for a class that was never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Registration goes to the notifier just installed, so this fragment receives the later
        // notifyViewChanged call.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The managers are assigned before super.onCreate, so they are already set when it runs.
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        tutorialManager = TutorialManager_.getInstance_(getActivity());
        stringFormatter = StringFormatter_.getInstance_(getActivity(), this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.fragment_tutorial_car_checking, container, false);
        }
        return contentView_;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Clearing the view fields stops the fragment from holding views that no longer belong to
        // a window; onViewChanged sets them again on the next view creation.
        contentView_ = null;
        tvTitle = null;
        modelText = null;
        versionText = null;
        tvSecondText = null;
        vehicleImage = null;
        imgBrandLogo = null;
        modelDropdown = null;
        versionDropdown = null;
        nextButton = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged with this fragment as the view source after the view exists, so
        // the lookups succeed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public final<T >T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    public final<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        tvTitle = hasViews.internalFindViewById(R.id.tvTitle);
        modelText = hasViews.internalFindViewById(R.id.modelText);
        versionText = hasViews.internalFindViewById(R.id.versionText);
        tvSecondText = hasViews.internalFindViewById(R.id.tvSecondText);
        vehicleImage = hasViews.internalFindViewById(R.id.vehicleImage);
        imgBrandLogo = hasViews.internalFindViewById(R.id.imgBrandLogo);
        modelDropdown = hasViews.internalFindViewById(R.id.modelDropdown);
        versionDropdown = hasViews.internalFindViewById(R.id.versionDropdown);
        nextButton = hasViews.internalFindViewById(R.id.nextButton);
        if (nextButton != null) {
            nextButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view) {
                    // isBorn is read at click time, not when the listener is attached.
                    if (isBorn) {
                        // requireNonNull throws if the fragment is no longer attached when the
                        // button is clicked.
                        AndroidUtils.openMyCupraAppStore(Objects.requireNonNull(getContext()));
                    } else {
                        AndroidUtils.openPublisherAppStore(Objects.requireNonNull(getContext()));
                    }
                }

            }
            );
        }

        tvTitle.setText(isBorn ? getString(R.string.SEATconnect_Onboarding_CompatibleCar_v1_Error_Title_CUPRAborn) : getString(R.string.SEATconnect_Onboarding_CompatibleCar_v1_Error_Title));
        vehicleImage.setImageResource(R.drawable.car_se326_fr_ghost);
        // The model and version pickers, their labels and the brand logo from the shared layout
        // are hidden, and only the explanatory second text is shown.
        modelDropdown.setVisibility(View.GONE);
        versionDropdown.setVisibility(View.GONE);
        modelText.setVisibility(View.GONE);
        versionText.setVisibility(View.GONE);
        imgBrandLogo.setVisibility(View.GONE);
        tvSecondText.setVisibility(View.VISIBLE);
        // The isBorn text takes the store-button string, with the Play Store label, as its argument
        // through getString. The other text goes through stringFormatter with the Play Store label.
        tvSecondText.setText(isBorn ? getString(R.string.SEATconnect_Onboarding_CompatibleCar_v1_Error_Text_CUPRAborn, getString(R.string.SEATconnect_Onboarding_CompatibleCar_v1_StoreButton_PlayStore, getString(R.string.VWID_Label_PlayStore))) : stringFormatter.getString(R.string.SEATconnect_Onboarding_CompatibleCar_v1_Error_Text_PlayStore, getString(R.string.VWID_Label_PlayStore)));
        // For isBorn the button names the app; otherwise it reuses the store-button string with
        // the Play Store label, the same string the Born text embeds.
        nextButton.setText(isBorn ? getString(R.string.SEATconnect_Onboarding_CompatibleCar_v1_MyCUPRAappButton) : stringFormatter.getString(R.string.SEATconnect_Onboarding_CompatibleCar_v1_StoreButton_PlayStore, getString(R.string.VWID_Label_PlayStore)));
    }

    public static final class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, TutorialCarCheckingFailedFragment>
    {


        @Override
        public final TutorialCarCheckingFailedFragment build() {
            // Always builds the generated subclass, so injection and binding happen, and passes on
            // the collected arguments.
            TutorialCarCheckingFailedFragment_ fragment_ = new TutorialCarCheckingFailedFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}

/*
 * Shows the success screen after a passed car check, reusing the checking screen's layout.
 * onCreate resolves the managers through init_, and onViewCreated triggers onViewChanged, which
 * binds the views. It hides the dropdowns, their labels and the logo, shows the chosen vehicle
 * image and a bold second title line. The next button closes the screen and then asks the tutorial
 * manager whether the onboarding tutorial should follow or the tutorial flow is finished.
 */
package de.tellero.carnet.app.tutorial;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.tutorial.events.TutorialEvents;
import de.tellero.carnet.app.utils.CustomTypefaceSpan;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.greenrobot.eventbus.EventBus;

public final class TutorialCarCheckingSuccessFragment_
        extends TutorialCarCheckingSuccessFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, so lookups outside that window
        // find nothing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current during onCreate so the registration attaches
        // here, then restores the previous notifier after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        init_(getActivity());
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflates the same layout as the checking screen; the parts specific to checking are
            // hidden in onViewChanged.
            contentView_ = inflater.inflate(R.layout.fragment_tutorial_car_checking, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears view references so the destroyed views can be released while the fragment object
        // lives on.
        contentView_ = null;
        tvTitle = null;
        modelText = null;
        versionText = null;
        tvSecondText = null;
        vehicleImage = null;
        imgBrandLogo = null;
        modelDropdown = null;
        versionDropdown = null;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // View fields become usable only after this call binds them.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Beans stored by class; a class never put gives null from getBean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @SuppressWarnings("unchecked")
    @Override
    public final <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public final <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvTitle = hasViews.internalFindViewById(R.id.tvTitle);
        modelText = hasViews.internalFindViewById(R.id.modelText);
        versionText = hasViews.internalFindViewById(R.id.versionText);
        tvSecondText = hasViews.internalFindViewById(R.id.tvSecondText);
        vehicleImage = hasViews.internalFindViewById(R.id.vehicleImage);
        imgBrandLogo = hasViews.internalFindViewById(R.id.imgBrandLogo);
        modelDropdown = hasViews.internalFindViewById(R.id.modelDropdown);
        versionDropdown = hasViews.internalFindViewById(R.id.versionDropdown);
        // Kept as a local because this screen only needs to attach the click listener to it.
        View nextButton = hasViews.internalFindViewById(R.id.nextButton);
        if (nextButton != null) {
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TutorialCarCheckingSuccessFragment fragment = TutorialCarCheckingSuccessFragment_.this;
                    // The pop comes before the follow-up event, so this screen is gone before the
                    // tutorial is shown or the flow is finished.
                    EventBus.getDefault().post(new Main.PopFragmentEvent());
                    if (fragment.tutorialManager.shouldShowAnyTutorial()) {
                        EventBus.getDefault().post(new TutorialEvents.ShowTutorialEvent());
                    } else {
                        EventBus.getDefault().post(new TutorialEvents.TutorialFinishedEvent());
                    }
                }
            });
        }

        tvTitle.setText(getResources()
                .getString(R.string.SEATconnect_Onboarding_CompatibleCar_v1_Congratulations_Title_Light));
        // Uses the image the checking screen set before the commit, or the default if none was
        // set.
        vehicleImage.setImageResource(image);
        modelDropdown.setVisibility(View.GONE);
        versionDropdown.setVisibility(View.GONE);
        modelText.setVisibility(View.GONE);
        versionText.setVisibility(View.GONE);
        // Hides every control from the shared layout except the title, the image and the second
        // text line.
        imgBrandLogo.setVisibility(View.GONE);
        tvSecondText.setVisibility(View.VISIBLE);

        // Second line of the title, fully bold
        SpannableString secondText = new SpannableString(getResources()
                .getString(R.string.SEATconnect_Onboarding_CompatibleCar_v1_Congratulations_Title_Bold));
        // The span runs from 0 to the string's length, so the whole second line is bold, unlike
        // the checking title, where only the brand phrase is.
        secondText.setSpan(new CustomTypefaceSpan("",
                        ResourcesCompat.getFont(Objects.requireNonNull(getContext()), R.font.seatbcn_bold)),
                0, secondText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvSecondText.setText(secondText);
        tvSecondText.setTextSize(25f);
    }

    private void init_(Context context_) {
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        // The tutorial manager is needed by the next-button click to choose between showing the
        // tutorial and finishing.
        tutorialManager = TutorialManager_.getInstance_(getActivity());
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, TutorialCarCheckingSuccessFragment> {

        @Override
        public TutorialCarCheckingSuccessFragment build() {
            TutorialCarCheckingSuccessFragment_ fragment_ = new TutorialCarCheckingSuccessFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}

/*
 * Wires the compatibility check screen to its layout, binds its views and decides where the next
 * button leads. onCreate resolves the managers and both adapters through init_, then onViewCreated
 * triggers onViewChanged, which looks up the views, attaches the click and selection listeners and
 * fills in the title, image and dropdowns. On next, the chosen model and version are compared with
 * the model's first compatible version. A pass replaces this screen with the success fragment; a
 * fail adds the failed fragment on top. Dropdown selections are passed to the handler methods of
 * the parent class.
 */
package de.tellero.carnet.app.tutorial;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.login.StageSelector_;
import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.main.AppEntryActivity;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.tutorial.adapter.CheckingModelAdapter_;
import de.tellero.carnet.app.tutorial.adapter.CheckingVersionAdapter_;
import de.tellero.carnet.app.tutorial.ui.ModelItem;
import de.tellero.carnet.app.tutorial.ui.VersionItem;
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

public final class TutorialCarCheckingFragment_
        extends TutorialCarCheckingFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, so view lookups outside that
        // window find nothing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current while onCreate runs, so the listener registration
        // below attaches to it. The previous notifier is put back once super.onCreate has
        // returned.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        init_(getActivity());
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The parent class may supply its own view; the tutorial layout is inflated only when it
        // returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_tutorial_car_checking, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view references lets the destroyed view hierarchy be released while the
        // fragment object itself stays alive, for example on the back stack.
        contentView_ = null;
        tvTitle = null;
        modelText = null;
        versionText = null;
        vehicleImage = null;
        nextButton = null;
        modelDropdown = null;
        versionDropdown = null;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged on this fragment, so the view fields are bound only from this point
        // on.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Holds beans other components store here by class; getBean returns null for a class that was
     * never put.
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
        vehicleImage = hasViews.internalFindViewById(R.id.vehicleImage);
        nextButton = hasViews.internalFindViewById(R.id.nextButton);
        modelDropdown = hasViews.internalFindViewById(R.id.modelDropdown);
        versionDropdown = hasViews.internalFindViewById(R.id.versionDropdown);
        // Each listener is attached only if its view exists in the inflated layout.
        if (nextButton != null) {
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TutorialCarCheckingFragment fragment = TutorialCarCheckingFragment_.this;
                    FragmentActivity activity = fragment.getActivity();
                    // Navigation needs the entry activity's fragment manager, so a click does
                    // nothing while the fragment is detached or hosted elsewhere.
                    if (!(activity instanceof AppEntryActivity)) {
                        return;
                    }
                    AppEntryActivity entryActivity = (AppEntryActivity) activity;
                    ModelItem selectedModel = fragment.modelAdapter.selectedModel;
                    boolean compatible = false;
                    // The model checked here never passes and always leads to the failed screen.
                    // Any other model passes if it has no minimum version, or if the chosen
                    // version's id is at least the minimum's id. For example, a chosen id of 1
                    // against a minimum id of 2 fails.
                    if (selectedModel != ModelItem.CUPRA_BORN) {
                        VersionItem compatibleVersion = selectedModel.firstCompatibleVersion;
                        compatible = compatibleVersion == VersionItem.EMPTY
                                || fragment.versionAdapter.selectedVersion.id >= compatibleVersion.id;
                    }
                    if (compatible) {
                        // Pops this checking screen first, then adds the success screen to the
                        // back stack under its TAG.
                        EventBus.getDefault().post(new Main.PopFragmentEvent());
                        TutorialCarCheckingSuccessFragment successFragment = TutorialCarCheckingSuccessFragment_.builder()
                                .build();
                        // The image must be set before the commit, because the success fragment
                        // applies it when its view is created.
                        successFragment.image = fragment.modelAdapter.selectedModel.image;
                        String tag = TutorialCarCheckingSuccessFragment.TAG;
                        entryActivity.getSupportFragmentManager().beginTransaction()
                                .add(R.id.fragmentContainer, successFragment, tag)
                                .addToBackStack(tag)
                                .commit();
                    } else {
                        // Tells the failed screen whether it failed because of the model that
                        // never passes, not because of an old version.
                        boolean isBorn = fragment.modelAdapter.selectedModel == ModelItem.CUPRA_BORN;
                        TutorialCarCheckingFailedFragment failedFragment = TutorialCarCheckingFailedFragment_.builder()
                                .build();
                        failedFragment.isBorn = isBorn;
                        entryActivity.addFragmentToMainContainer(failedFragment, TutorialCarCheckingFailedFragment.TAG);
                    }
                }
            });
        }
        if (modelDropdown != null) {
            modelDropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Takes the adapter's item at the selected position, so position 0 delivers
                    // the placeholder model.
                    TutorialCarCheckingFragment_.this.modelDropdown((ModelItem)adapterView.getAdapter().getItem(i));
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    // Passes null when the selection disappears, for example when the adapter
                    // becomes empty.
                    TutorialCarCheckingFragment_.this.modelDropdown(null);
                }
            });
        }
        if (versionDropdown != null) {
            versionDropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    TutorialCarCheckingFragment_.this.versionDropdown((VersionItem)adapterView.getAdapter().getItem(i));
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    TutorialCarCheckingFragment_.this.versionDropdown(null);
                }
            });
        }

        // Title with the brand name set in bold
        String title = getResources().getString(R.string.SEATconnect_Onboarding_CompatibleCar_v1_Title);
        // Only the brand phrase is set in bold; 13 is the phrase's length. If the phrase sits at
        // index 11, the span covers 11 to 24. If the phrase is missing, the title stays plain.
        int brandIndex = title.indexOf("CUPRA CONNECT");
        SpannableStringBuilder titleBuilder = new SpannableStringBuilder(title);
        if (brandIndex >= 0) {
            titleBuilder.setSpan(new CustomTypefaceSpan("",
                            ResourcesCompat.getFont(Objects.requireNonNull(getContext()), R.font.seatbcn_bold)),
                    brandIndex, brandIndex + 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Unlike the listener setup above, these calls assume that every one of these views exists
        // in the layout.
        tvTitle.setText(titleBuilder);
        vehicleImage.setImageResource(R.drawable.car_se326_fr_ghost);
        modelDropdown.setVisibility(View.VISIBLE);
        modelDropdown.setAdapter(modelAdapter);
        modelDropdown.setPromptId(R.string.SEATconnect_Onboarding_CompatibleCar_v1_Textfield_Model_None);
        modelDropdown.setBackgroundColor(getResources().getColor(R.color.edit_text_background, null));
        versionDropdown.setAdapter(versionAdapter);
        versionDropdown.setPromptId(R.string.SEATconnect_Onboarding_CompatibleCar_v1_Textfield_Version_None);
        versionDropdown.setBackgroundColor(getResources().getColor(R.color.edit_text_background, null));
        // The version picker and its label start hidden; modelDropdown shows them only once a
        // model that needs a version is picked.
        versionDropdown.setVisibility(View.GONE);
        versionText.setVisibility(View.GONE);
        modelText.setText(getResources()
                .getString(R.string.SEATconnect_Onboarding_CompatibleCar_v1_Textfield_Model_Title));
        versionText.setText(getResources()
                .getString(R.string.SEATconnect_Onboarding_CompatibleCar_v1_Textfield_Version_Title));
    }

    /**
     * Resolves the managers and both adapters from the host activity. It runs from onCreate,
     * before the parent class's onCreate, so these fields are set before any view is built.
     */
    private void init_(Context context_) {
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        stageSelector = StageSelector_.getInstance_(getActivity(), this);
        modelAdapter = CheckingModelAdapter_.getInstance_(getActivity(), this);
        versionAdapter = CheckingVersionAdapter_.getInstance_(getActivity(), this);
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, TutorialCarCheckingFragment> {

        @Override
        public TutorialCarCheckingFragment build() {
            // Returns the subclass, so the lifecycle wiring above always runs; the builder's
            // accumulated arguments become the fragment's arguments.
            TutorialCarCheckingFragment_ fragment_ = new TutorialCarCheckingFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}

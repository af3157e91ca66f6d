/*
 * Wires the debug screen for generic UI widgets to its collaborators and views through the
 * AndroidAnnotations API. onCreate installs a per-instance OnViewChangedNotifier and assigns the
 * manager beans before the parent's onCreate runs. onCreateView inflates the layout when the
 * parent supplies no view, and onViewCreated fires the notifier so onViewChanged looks up and
 * configures every widget. The widget fields live in the parent class and are cleared in
 * onDestroyView, so they hold views only between onViewChanged and onDestroyView. Instances come
 * from builder(), whose build() hands the builder's arguments bundle to a new fragment.
 */
package de.tellero.carnet.app.debug;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.base.ui.CheckableTextView;
import de.tellero.carnet.app.base.ui.ClickableTextView;
import de.tellero.carnet.app.base.ui.GenericsEmptyStateView;
import de.tellero.carnet.app.base.ui.SliderView;
import de.tellero.carnet.app.base.ui.Textfield;
import de.tellero.carnet.app.base.ui.WeekdayPickerView;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.StringFormatter_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GenericUIElementsFragment_ extends GenericUIElementsFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Receives the listener registration made in onCreate while it is the current notifier;
     * onViewCreated later calls notifyViewChanged on it, which is what triggers onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean; keyed by class, so a second putBean for the same class replaces
     * the first, and getBean returns null for a class never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    /**
     * Root view returned by onCreateView; it is null before creation and after onDestroyView,
     * which makes internalFindViewById return null in those phases.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in first so that the static registerOnViewChangedListener call
        // below attaches this fragment to its own notifier; the previous one is restored at the
        // end.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Collaborators are assigned before super.onCreate, so they are already set when the
        // parent's onCreate runs.
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        stringFormatter = StringFormatter_.getInstance_(getActivity(), this);
        super.onCreate(savedInstanceState);
        // Restoring the previous notifier keeps later registrations by other components from
        // landing on this fragment's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // With no content view, lookups yield null instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        // Unchecked cast: a caller expecting the wrong view type gets a ClassCastException where
        // it assigns the result, not here.
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only a null result from the parent falls back to inflating the layout; attachToRoot is
        // false because the container attaches the returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.a_fragment_generic_ui_elements, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Fields are cleared after super.onDestroyView to drop references to the destroyed view
        // hierarchy; onViewChanged assigns them again if the view is recreated.
        super.onDestroyView();
        contentView_ = null;
        textfield = null;
        textfieldReadOnlyToggle = null;
        textfieldValidationMsgToggle = null;
        testContainer = null;
        testContainerToggle = null;
        readOnlyCheckbox = null;
        switchOFF = null;
        switchOFFdisabled = null;
        switchON = null;
        switchONdisabled = null;
        weekdayPickerView = null;
        weekdayMultiselectToggle = null;
        weekdayRecurringToggle = null;
        slider = null;
        disabledSlider = null;
        clickableText = null;
        clickableText2 = null;
        genericsEmptyStateView = null;
    }

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        // Runs after the parent's onViewCreated, so the lookups and initial widget states set in
        // onViewChanged come last.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static GenericUIElementsFragment_ .FragmentBuilder_ builder() {
        return new GenericUIElementsFragment_ .FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Returns null when no bean was put for the class.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_ .put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is cast to the widget type; a missing id yields a null field, and the setup
        // calls below then throw a NullPointerException.
        textfield = ((Textfield) hasViews.internalFindViewById(R.id.textfield));
        textfieldReadOnlyToggle = ((CheckableTextView) hasViews.internalFindViewById(R.id.textfieldReadOnlyToggle));
        textfieldValidationMsgToggle = ((CheckableTextView) hasViews.internalFindViewById(R.id.textfieldValidationMsgToggle));
        testContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.testContainer));
        testContainerToggle = ((CheckableTextView) hasViews.internalFindViewById(R.id.testContainerToggle));
        readOnlyCheckbox = ((CheckableTextView) hasViews.internalFindViewById(R.id.readOnlyCheckbox));
        switchOFF = ((CheckableTextView) hasViews.internalFindViewById(R.id.switchOFF));
        switchOFFdisabled = ((CheckableTextView) hasViews.internalFindViewById(R.id.switchOFFdisabled));
        switchON = ((CheckableTextView) hasViews.internalFindViewById(R.id.switchON));
        switchONdisabled = ((CheckableTextView) hasViews.internalFindViewById(R.id.switchONdisabled));
        weekdayPickerView = ((WeekdayPickerView) hasViews.internalFindViewById(R.id.weekdayPicker));
        weekdayMultiselectToggle = ((CheckableTextView) hasViews.internalFindViewById(R.id.weekdayMultiselectToggle));
        weekdayRecurringToggle = ((CheckableTextView) hasViews.internalFindViewById(R.id.weekdayRecurringToggle));
        slider = ((SliderView) hasViews.internalFindViewById(R.id.sampleSlider));
        disabledSlider = ((SliderView) hasViews.internalFindViewById(R.id.sampleSliderDisabled));
        clickableText = ((ClickableTextView) hasViews.internalFindViewById(R.id.clickableTextView));
        clickableText2 = ((ClickableTextView) hasViews.internalFindViewById(R.id.clickableTextView2));
        genericsEmptyStateView = ((GenericsEmptyStateView) hasViews.internalFindViewById(R.id.genericsEmptyStateView));
        {
            // The button alone is looked up with a null check: a listener is attached only if the
            // view exists, while the widgets configured below are dereferenced directly.
            View view = hasViews.internalFindViewById(R.id.btnShowInAppNotification);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // The qualified this refers to the fragment, not the anonymous listener.
                        GenericUIElementsFragment_.this.onButtonClick();
                    }

                }
                );
            }
        }
        // The toggles drive the widgets through the listener classes of this package.
        testContainerToggle.setCheckedStateChangeListener(new TestContainerToggleListener(this));
        // The read-only checkbox starts checked.
        readOnlyCheckbox.setChecked(true);
        weekdayMultiselectToggle.setCheckedStateChangeListener(new WeekdayMultiselectListener(this));
        weekdayRecurringToggle.setCheckedStateChangeListener(new WeekdayRecurringListener(this));
        // Only the first slider gets a configuration. The disabled slider is just shown in its
        // disabled state.
        disabledSlider.setEnabled(false);
        // The slider's configuration object is given this fragment.
        slider.initialize(new DebugSliderConfiguration(this));
        textfieldReadOnlyToggle.setCheckedStateChangeListener(new TextfieldEnabledListener(this));
        // The four switches cover every combination of checked and enabled: off and enabled, off
        // and disabled, on and enabled, on and disabled.
        switchOFF.setChecked(false);
        switchOFF.setEnabled(true);
        switchOFFdisabled.setChecked(false);
        switchOFFdisabled.setEnabled(false);
        switchON.setChecked(true);
        switchON.setEnabled(true);
        switchONdisabled.setChecked(true);
        switchONdisabled.setEnabled(false);
        // The %s in the first string is replaced by the second string, which becomes the clickable
        // part. Clicking it pops this screen.
        clickableText.setText("ClickableTextView with clickable action for %s View", "closing Generic UI Elements", new PopFragmentSpan(this));
        // Unlike the first clickable text, no span and no placeholder argument are passed here.
        clickableText2.setText("ClickableTextView marks emails info@carportal.example, weblinks www.carportal.example and phone numbers like Service: 0800-1234567 as clickable and triggers Intents on click");
        genericsEmptyStateView.setImageViewResource(R.drawable.icn_empty_state_doors_lights_c02);
        genericsEmptyStateView.setHeadlineTextView(R.string.SPIN_Securitylevel_Title_1);
        // The link is resolved once, while the view is bound, and opened by the span on a click.
        String webPortalLink = getString(R.string.customer_web_portal_base);
        // The same string resource is passed as the clickable part and resolved into the link that
        // the span opens.
        genericsEmptyStateView.setContentClickableTextView(R.string.SPIN_Securitylevel_Info_1, R.string.customer_web_portal_base, new WebPortalLinkSpan(this, webPortalLink));
        genericsEmptyStateView.setOnConfirmButtonLabel(R.string.IAA_Label_CreateSPIN);
    }

    /**
     * Collects arguments in the inherited args bundle; this builder declares no argument setters
     * of its own.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<GenericUIElementsFragment_ .FragmentBuilder_, GenericUIElementsFragment>
    {


        @Override
        public GenericUIElementsFragment build() {
            GenericUIElementsFragment_ fragment_ = new GenericUIElementsFragment_();
            // Arguments are set at construction, before the fragment is attached anywhere.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}

/*
 * Debug screen that displays the app's custom widgets: sliders, switches, a text field, a weekday
 * picker, clickable texts and a container that can be shown or hidden. The package's listener and
 * span classes hold this fragment and act directly on its package-visible view fields. Those
 * fields must therefore be bound before any of those listeners fire. onButtonClick posts an in-app
 * notification, and updateToolbar sets the back arrow and title.
 */
package de.tellero.carnet.app.debug;

import android.widget.LinearLayout;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.base.ui.CheckableTextView;
import de.tellero.carnet.app.base.ui.ClickableTextView;
import de.tellero.carnet.app.base.ui.GenericsEmptyStateView;
import de.tellero.carnet.app.base.ui.SliderView;
import de.tellero.carnet.app.base.ui.Textfield;
import de.tellero.carnet.app.base.ui.WeekdayPickerView;
import de.tellero.carnet.app.notification.event.InAppNotification;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.utils.StringFormatter;

import org.greenrobot.eventbus.EventBus;

public class GenericUIElementsFragment extends BaseFragment {

    public static final String TAG = GenericUIElementsFragment.class.getSimpleName();

    GenericsEmptyStateView genericsEmptyStateView;

    SliderView slider;

    SliderView disabledSlider;

    CheckableTextView switchON;

    CheckableTextView switchOFF;

    CheckableTextView switchONdisabled;

    CheckableTextView switchOFFdisabled;

    CheckableTextView readOnlyCheckbox;

    CheckableTextView textfieldValidationMsgToggle;

    CheckableTextView textfieldReadOnlyToggle;

    Textfield textfield;

    CheckableTextView weekdayMultiselectToggle;

    CheckableTextView weekdayRecurringToggle;

    WeekdayPickerView weekdayPickerView;

    CheckableTextView testContainerToggle;

    LinearLayout testContainer;

    ClickableTextView clickableText;

    ClickableTextView clickableText2;

    StringFormatter stringFormatter;

    /**
     * Static, so it needs no fragment instance; it builds the notification from two string
     * resources and posts it at once.
     */
    static void onButtonClick() {
        InAppNotification.create(R.string.loremLong, R.string.loremXLong).post();
    }

    @Override
    public void updateToolbar() {
        // Posted on the default EventBus; the toolbar owner applies the back arrow and the fixed
        // title.
        EventBus.getDefault().post(new ToolbarEvent.ConfigureToolbarElementsEvent()
                .showArrowBackButton()
                .showTitle("Generic UI Elements")
        );
    }
}

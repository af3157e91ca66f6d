/*
 * Picks weekdays from seven checkable day labels, in either single-selection or multi-selection
 * mode. `selectedWeekdays` is kept in step with the check states. A box's position in
 * `weekdayCheckboxes` is treated as the `Weekday` ordinal, both for checking boxes and for mapping
 * a tapped view back to its day. `setupViews` must run once the list is filled, and most setters
 * also rely on the list. User taps go through the inner listener, which approves each state
 * change, updates the selection and reports it to the value listener.
 */
package de.tellero.carnet.app.base.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.utils.Weekday;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.LocalDate;

public class WeekdayPickerView extends LinearLayout
{
    /**
     * Indexed by box position, Monday first; `getWeekdayTextResourceId` chooses between this array
     * and the "every" variant.
     */
    private static final int[] WEEKDAY_RESOURCE_IDS = new int[] {
            R.string.Overall_Time_Monday_long,
            R.string.Overall_Time_Tuesday_long,
            R.string.Overall_Time_Wednesday_long,
            R.string.Overall_Time_Thursday_long,
            R.string.Overall_Time_Friday_long,
            R.string.Overall_Time_Saturday_long,
            R.string.Overall_Time_Sunday_long
    };

    private static final int[] RECURRING_WEEKDAY_RESOURCE_IDS = new int[] {
            R.string.Overall_Time_Every_Monday_long,
            R.string.Overall_Time_Every_Tuesday_long,
            R.string.Overall_Time_Every_Wednesday_long,
            R.string.Overall_Time_Every_Thursday_long,
            R.string.Overall_Time_Every_Friday_long,
            R.string.Overall_Time_Every_Saturday_long,
            R.string.Overall_Time_Every_Sunday_long
    };

    private CheckedStatedChangeListener checkedStatedChangeListener;

    public interface ValueChangedListener {
        void onValueChanged(WeekdayPickerView weekdayPickerView, Weekday[] weekdays);
    }

    /**
     * Filled by inflation in the subclass; it is null before that.
     */
    List<CheckableTextView> weekdayCheckboxes;

    private boolean recurring;
    private boolean allowReselection;
    /**
     * Holds the days whose boxes are checked. It is reset to a single day by `initTimes` and by an
     * empty `setSelectedWeekdays`.
     */
    private List<Weekday> selectedWeekdays = new ArrayList<>();
    private ValueChangedListener valueChangedListener;
    private boolean singleSelection;


    public WeekdayPickerView(Context context) {
        super(context);
    }

    public WeekdayPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                de.tellero.carnet.app.R.styleable.WeekdayPickerView_);
        // Reads the first attribute of the styleable; it defaults to false when the attribute is
        // absent.
        allowReselection = typedArray.getBoolean(0, false);
        typedArray.recycle();
    }

    /**
     * The listener is created before the labels are set up because `setupWeekdayLabels` attaches
     * it to every box.
     */
    void setupViews() {
        checkedStatedChangeListener = new CheckedStatedChangeListener();
        setupWeekdayLabels();
    }

    public void setAllowReselection(boolean allow) {
        allowReselection = allow;

        // The null check allows this call before inflation; the stored flag is applied later by
        // `setupWeekdayLabels`.
        if (weekdayCheckboxes != null) {
            for (CheckableTextView weekdayCheckbox : weekdayCheckboxes) {
                weekdayCheckbox.setAllowReselection(allow);
            }
        }
    }

    public void setSingleSelection(boolean singleSelection) {
        this.singleSelection = singleSelection;
        // Changing the mode discards the current selection and falls back to today alone.
        initTimes();
    }

    public void setRecurring(boolean recurring) {
        this.recurring = recurring;
        initTimes();
        // Labels are rewritten because their text depends on `recurring`.
        setupWeekdayLabels();
    }

    /**
     * Checks only the box whose index equals today's ordinal, and makes today the sole selected
     * day.
     */
    private void initTimes() {
        selectedWeekdays.clear();
        Weekday currentWeekday = Weekday.forDate(LocalDate.now());

        for (int i = 0; i < weekdayCheckboxes.size(); i++) {
            weekdayCheckboxes.get(i).setChecked(i == currentWeekday.ordinal());
        }
        selectedWeekdays.add(currentWeekday);
    }

    public void setSelectedWeekdays(Weekday... selectedWeekdays) {
        this.selectedWeekdays.clear();
        // A null or empty argument selects Monday, so the selection never ends up empty.
        if (selectedWeekdays == null || selectedWeekdays.length == 0) {
            this.selectedWeekdays.add(Weekday.MONDAY);
        } else {
            if (singleSelection) {
                // In single-selection mode, only the first given day is kept and the rest are
                // ignored.
                this.selectedWeekdays.add(selectedWeekdays[0]);
            } else {
                // In multi-selection mode, all given days are added in order, and duplicates are
                // kept as passed.
                Collections.addAll(this.selectedWeekdays, selectedWeekdays);
            }
        }
        refreshUI();
    }

    public Weekday[] getSelectedWeekdays() {
        // Returns a new array, so changing it does not affect the selection.
        return selectedWeekdays.toArray(new Weekday[0]);
    }

    /**
     * Every day follows the new enabled state, so a disabled picker takes no taps.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (CheckableTextView weekdayCheckbox : weekdayCheckboxes) {
            weekdayCheckbox.setEnabled(enabled);
        }
    }

    private void refreshUI() {
        // All boxes are unchecked first so that days no longer selected do not stay checked.
        for (CheckableTextView weekdayCheckbox : weekdayCheckboxes) {
            weekdayCheckbox.setChecked(false);
        }
        for (Weekday selectedWeekday : selectedWeekdays) {
            // Each day's ordinal picks its box, so the list must hold all seven boxes in
            // Monday-to-Sunday order.
            weekdayCheckboxes.get(selectedWeekday.ordinal()).setChecked(true);
        }
    }

    private int countCheckedDays() {
        int checked = 0;
        for (CheckableTextView weekdayCheckbox : weekdayCheckboxes) {
            if (weekdayCheckbox.isChecked()) {
                checked++;
            }
        }
        return checked;
    }

    private void setupWeekdayLabels() {
        for (int index = 0; index < weekdayCheckboxes.size(); index++) {
            CheckableTextView labelTextView = weekdayCheckboxes.get(index);
            labelTextView.setCheckedStateChangeListener(checkedStatedChangeListener);
            labelTextView.setText(getContext().getString(getWeekdayTextResourceId(index)));
            labelTextView.setAllowReselection(allowReselection);
        }
    }

    /**
     * The index must be 0 to 6 to stay inside either resource array.
     */
    private int getWeekdayTextResourceId(int index) {
        if (recurring) {
            return RECURRING_WEEKDAY_RESOURCE_IDS[index];
        } else {
            return WEEKDAY_RESOURCE_IDS[index];
        }
    }

    public void setValueChangedListener(ValueChangedListener valueChangedListener) {
        this.valueChangedListener = valueChangedListener;
    }

    // Keeps at least one day checked unless single selection is active
    final class CheckedStatedChangeListener implements CheckedStateChangeListener {

        /**
         * Approves a tap. In multi-selection mode, unchecking passes only while more than one box
         * is checked; for example, with Monday alone checked, the count is 1 and the tap is
         * refused. Otherwise the tap passes only when the box was unchecked, so in
         * single-selection mode a checked day cannot be unchecked.
         */
        public final boolean stateChangeAllowed(View view, boolean oldState) {
            if (oldState && !singleSelection) {
                return countCheckedDays() > 1;
            }
            return !oldState;
        }

        public final void stateChanged(View view, boolean newState) {
            // The tapped view's position gives the day, matching the index-to-ordinal rule used in
            // `refreshUI`.
            int viewIndex = weekdayCheckboxes.indexOf(view);
            Weekday weekday = Weekday.values()[viewIndex];
            // The selection is cleared and the other boxes are unchecked before the tapped day is
            // added, so exactly one day remains.
            if (singleSelection) {
                // uncheck all other weekdays and remove them from the selection
                selectedWeekdays.clear();
                for (CheckableTextView checkable : weekdayCheckboxes) {
                    if (checkable != view) {
                        checkable.setChecked(false);
                    }
                }
            }
            if (newState) {
                selectedWeekdays.add(weekday);
            } else {
                // `remove` drops only the first matching entry from the list.
                selectedWeekdays.remove(weekday);
            }
            // The listener receives a fresh array of the updated selection after each approved
            // tap.
            if (valueChangedListener != null) {
                valueChangedListener.onValueChanged(WeekdayPickerView.this,
                        selectedWeekdays.toArray(new Weekday[0]));
            }
        }
    }

}

/*
 * Configures a remote row built around a switch, or, when showAsStatusCell is set, around an arrow
 * and additional-info text that act as a status cell. init lays out the views for the chosen mode,
 * and the state hooks swap the switch, the progress indicator and the arrow as the ProgressType
 * changes. Code that changes the switch goes through setCheckedStateWithoutListenerCall, so
 * onCheckedChanged hears only user toggles.
 */
package de.tellero.carnet.app.main.overview.menu.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import de.tellero.carnet.app.utils.L;

public abstract class ToggleBaseRemoteButton extends BaseRemoteButton implements CompoundButton.OnCheckedChangeListener {
    protected boolean showAsStatusCell = false;

    public ToggleBaseRemoteButton(final Context context) {
        super(context);
    }

    public ToggleBaseRemoteButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    // ----------------------------------------------------------------------------
    // Initialization
    // ----------------------------------------------------------------------------
    public final void init(int iconRes, int textRes, ProgressType progressType, boolean showAsStatusCell) {
        super.initWith(iconRes, textRes, progressType);

        this.showAsStatusCell = showAsStatusCell;

        switchToggle.setVisibility(showAsStatusCell ? GONE : VISIBLE);
        switchToggle.setOnCheckedChangeListener(this);

        icnArrow.setVisibility(showAsStatusCell ? VISIBLE : GONE);
        tvAdditionalInfo.setVisibility(showAsStatusCell ? VISIBLE : GONE);
        // Here and in both state hooks, statusContainer takes tvAdditionalInfo's visibility, so
        // the container is never shown without its text.
        statusContainer.setVisibility(tvAdditionalInfo.getVisibility());

        // The fallback arrow shows only when neither the switch nor the status arrow is visible;
        // for example, showAsStatusCell true makes the status arrow visible, so the fallback stays
        // hidden.
        boolean noStatusVisible = !(switchToggle.getVisibility() == VISIBLE || icnArrow.getVisibility() == VISIBLE);
        icnNoStatusArrowOnly.setVisibility(noStatusVisible ? VISIBLE : GONE);
    }

    // ----------------------------------------------------------------------------
    // Different UI states
    // ----------------------------------------------------------------------------
    @Override
    protected void initProgressingState(ProgressType progressType) {
        icnNoStatusArrowOnly.setVisibility(GONE);

        switch (progressType) {
            // A pending activate or deactivate replaces the switch with the progress indicator and
            // blocks clicks on the row.
            case ACTIVATE_PROGRESS:
            case DEACTIVATE_PROGRESS:
                remoteProgressBar.setVisibility(VISIBLE);
                switchToggle.setVisibility(GONE);
                tvAdditionalInfo.setVisibility(GONE);
                statusContainer.setVisibility(tvAdditionalInfo.getVisibility());
                icnArrow.setVisibility(GONE);
                itemClickContainer.setClickable(false);
                break;
            // IN_PROGRESS keeps the switch visible and checked, without calling the listener, and
            // still blocks row clicks.
            case IN_PROGRESS:
                remoteProgressBar.setVisibility(GONE);
                switchToggle.setVisibility(VISIBLE);
                setCheckedStateWithoutListenerCall(true);
                icnArrow.setVisibility(GONE);
                tvAdditionalInfo.setVisibility(GONE);
                statusContainer.setVisibility(tvAdditionalInfo.getVisibility());
                itemClickContainer.setClickable(false);
                break;
            // setProgressType sends NO_PROGRESS to initIdleState, so this branch is reached only
            // by a direct call.
            default:
                L.e("no progress but init progress called");
                break;
        }
    }

    @Override
    protected void initIdleState() {
        remoteProgressBar.setVisibility(GONE);
        switchToggle.setVisibility(showAsStatusCell ? GONE : VISIBLE);
        // In the idle state the switch is unchecked, and the row is clickable only in status-cell
        // mode.
        setCheckedStateWithoutListenerCall(false);

        tvAdditionalInfo.setVisibility(showAsStatusCell ? VISIBLE : GONE);
        statusContainer.setVisibility(tvAdditionalInfo.getVisibility());
        icnArrow.setVisibility(showAsStatusCell ? VISIBLE : GONE);
        itemClickContainer.setClickable(showAsStatusCell);
    }

    public void setCheckedStateWithoutListenerCall(boolean state) {
        // Removing the listener around setChecked keeps this change from being reported as a user
        // toggle; each call also re-enables the switch.
        switchToggle.setOnCheckedChangeListener(null);
        switchToggle.setChecked(state);
        switchToggle.setOnCheckedChangeListener(this);

        switchToggle.setEnabled(true);
    }
}

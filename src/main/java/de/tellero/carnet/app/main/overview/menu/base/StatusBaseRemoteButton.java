/*
 * Configures a remote row that works as a tappable item rather than a switch. init hides the
 * switch and sends taps on itemClickContainer to the subclass's onClick. The idle state shows
 * either a plain arrow or the additional-info status area, and the progress state replaces both
 * with the progress indicator.
 */
package de.tellero.carnet.app.main.overview.menu.base;

import android.content.Context;
import android.view.View;

public abstract class StatusBaseRemoteButton extends BaseRemoteButton implements View.OnClickListener {
    private boolean additionalText;

    public StatusBaseRemoteButton(final Context context) {
        super(context);
    }

    protected final void init(int iconRes, int textRes, ProgressType progressType, boolean additionalText) {
        // The flag must be stored before initWith, because initWith runs initIdleState, which
        // reads it to choose between the arrow and the info text.
        this.additionalText = additionalText;
        super.initWith(iconRes, textRes, progressType);

        // hide switch and enable click item
        switchToggle.setVisibility(GONE);
        itemClickContainer.setOnClickListener(this);
    }

    @Override
    protected final void initIdleState() {
        remoteProgressBar.setVisibility(GONE);
        icnNoStatusArrowOnly.setVisibility(additionalText ? GONE : VISIBLE);
        statusContainer.setVisibility(additionalText ? VISIBLE : GONE);
        tvAdditionalInfo.setVisibility(additionalText ? VISIBLE : GONE);

        itemClickContainer.setClickable(true);
        itemClickContainer.setEnabled(true);
    }

    @Override
    protected final void initProgressingState(ProgressType progressType) {
        remoteProgressBar.setVisibility(View.VISIBLE);
        tvAdditionalInfo.setVisibility(View.GONE);
        statusContainer.setVisibility(View.GONE);
        icnNoStatusArrowOnly.setVisibility(View.GONE);
    }
}

/*
 * Provides the shared base for remote-action rows in the overview menu: a horizontal layout whose
 * icon, label, divider, switch, progress indicator and status views follow a ProgressType. Callers
 * set up a row through initWith, which fills the icon and label and then calls setProgressType.
 * That method calls the subclass's initIdleState for NO_PROGRESS, or initProgressingState for the
 * three progress values, and getCurrentButtonState returns the stored value. The view is
 * subscribed to the default EventBus only while it is attached to a window.
 */
package de.tellero.carnet.app.main.overview.menu.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import de.tellero.carnet.app.analytics.AnalyticsManager;
import de.tellero.carnet.app.base.ui.ProgressIndicatorView;
import de.tellero.carnet.app.main.ui.DividerView;
import de.tellero.carnet.app.sync.DataSyncManager;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseRemoteButton extends LinearLayout {
    public TextView tvRemoteButtonName;
    public TextView tvAdditionalInfo;
    public AnalyticsManager analyticsManager;
    public DataSyncManager dataSyncManager;
    public SwitchCompat switchToggle;

    protected ProgressIndicatorView remoteProgressBar;
    protected DividerView remoteDivider;
    protected ImageView icnArrow;
    protected ImageView icnNoStatusArrowOnly;
    protected ImageView imgRemoteIcon;
    protected RelativeLayout statusContainer;
    protected LinearLayout itemClickContainer;

    /**
     * Starts as NO_PROGRESS; setProgressType stores the new value before calling a state hook, so
     * a hook that reads this field sees the value it was called for.
     */
    public ProgressType progressType = ProgressType.NO_PROGRESS;

    public BaseRemoteButton(final Context context) {
        super(context);
    }

    public BaseRemoteButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus throws when the same subscriber registers twice, so this check keeps a repeated
        // attach from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering on detach stops events from reaching a row that is no longer shown, and
        // the check skips a row that was never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    /**
     * imgRemoteIcon, tvRemoteButtonName and remoteDivider must already be bound, and the subclass
     * hooks that setProgressType calls use their own views too.
     */
    protected final void initWith(int iconRes, int textRes, ProgressType progressType) {
        imgRemoteIcon.setImageResource(iconRes);
        tvRemoteButtonName.setText(textRes);
        setProgressType(progressType);
        remoteDivider.setIndentDivider(true);
    }

    public void setProgressType(ProgressType progressType) {
        this.progressType = progressType;
        switch (progressType) {
            case NO_PROGRESS: {
                initIdleState();
                break;
            }
            case ACTIVATE_PROGRESS:
            case DEACTIVATE_PROGRESS:
            case IN_PROGRESS: {
                initProgressingState(progressType);
                break;
            }
        }
    }

    public ProgressType getCurrentButtonState() {
        return progressType;
    }

    /**
     * Shows or hides the divider of this button
     *
     * @param showDivider should show divider
     */
    public final void showDivider(boolean showDivider) {
        remoteDivider.setVisibility(showDivider ? VISIBLE : GONE);
    }

    protected abstract void initIdleState();

    protected abstract void initProgressingState(ProgressType progressType);

    protected abstract void updateButton();
}

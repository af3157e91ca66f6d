/*
 * Fills the parent's collaborators, inflates the setup progress layout once, binds its views and
 * click handlers, and runs parent code for reloadSecureElement on a background thread. The order
 * matters: the constructor assigns the formatter and managers, then onFinishInflate inflates and
 * notifies, which triggers onViewChanged to bind views and listeners and only then calls init. So
 * init sees both the managers and the bound views.
 */
package de.tellero.carnet.app.evreza.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.ClickableTextView;
import de.tellero.carnet.app.evreza.manager.EvreZaManager4;
import de.tellero.carnet.app.evreza.manager.EvreZaManager;
import de.tellero.carnet.app.evreza.ui.model.ContinueAction;
import de.tellero.carnet.app.main.ui.DividerView;
import de.tellero.carnet.app.utils.StringFormatter_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the views of view_evreza_setup_progress_state, wires its buttons to the parent's
 * handlers and moves reloadSecureElement onto a background thread.
 */
public class EvreZaProgressView_
        extends EvreZaProgressView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public EvreZaProgressView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Same notifier swap as the other generated views: the registration goes to this
        // instance's notifier and the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        stringFormatter = StringFormatter_.getInstance_(getContext(), null);
        uiManager = EvreZaManager.getInstance(getContext());
        // evreZaManager comes from EvreZaManager4, a different source than uiManager.
        evreZaManager = EvreZaManager4.getInstance(getContext());
        // uiManager and evreZaUiManager are filled by the same EvreZaManager.getInstance
        // call with the same context.
        evreZaUiManager = EvreZaManager.getInstance(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        // Guards against inflating the layout twice if onFinishInflate runs again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_evreza_setup_progress_state, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup yields null when the id is not in the inflated layout; the listener wiring
        // below checks for that, but the fields themselves may stay null.
        tvCurrentState = (TextView) hasViews.internalFindViewById(R.id.tvCurrentState);
        tvContinueDescription = (TextView) hasViews.internalFindViewById(R.id.tvContinueDescription);
        tvBtnMoreInfo = (TextView) hasViews.internalFindViewById(R.id.tvBtnMoreInfo);
        tvSeInstallationFailed = (TextView) hasViews.internalFindViewById(R.id.tvSeInstallationFailed);
        tvFailedState = (TextView) hasViews.internalFindViewById(R.id.tvFailedState);
        tvFindSupportedPhone = (ClickableTextView) hasViews.internalFindViewById(R.id.tvFindSupportedPhone);
        tvCheckFailedLong = (ClickableTextView) hasViews.internalFindViewById(R.id.tvCheckFailedLong);
        ivProgressIcon = (ImageView) hasViews.internalFindViewById(R.id.ivProgressIcon);
        btnContinue = (Button) hasViews.internalFindViewById(R.id.btnContinue);
        btnRestartDeviceCheck = (Button) hasViews.internalFindViewById(R.id.btnRestartDeviceCheck);
        btnRestartInstallation = (Button) hasViews.internalFindViewById(R.id.btnRestartInstallation);
        divider = (DividerView) hasViews.internalFindViewById(R.id.divider);
        llFailedStateContainer = (LinearLayout) hasViews.internalFindViewById(R.id.llFailedStateContainer);
        llDeviceCheckFailedPartialSupport = (LinearLayout) hasViews.internalFindViewById(R.id.llDeviceCheckFailedPartialSupport);
        llSecureElementInstallFailed = (LinearLayout) hasViews.internalFindViewById(R.id.llSecureElementInstallFailed);
        // Each click goes straight to a handler of the parent view; buttons not found get no
        // listener.
        if (btnContinue != null) {
            btnContinue.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    EvreZaProgressView_.this.continueButton();
                }
            });
        }
        if (btnRestartDeviceCheck != null) {
            btnRestartDeviceCheck.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    EvreZaProgressView_.this.restartDeviceCheck();
                }
            });
        }
        if (btnRestartInstallation != null) {
            btnRestartInstallation.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    EvreZaProgressView_.this.restartInstallation();
                }
            });
        }
        // A TextView serves as the "more info" button and opens the device check error dialogs.
        if (tvBtnMoreInfo != null) {
            tvBtnMoreInfo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    EvreZaProgressView_.this.showDeviceCheckErrorDialogs();
                }
            });
        }
        // Called last, so init can rely on every bound view and click listener being in place.
        init();
    }

    @Override
    protected final void reloadSecureElement(final ContinueAction continueAction) {
        // Returns at once; the parent's reload runs later on the background executor, so callers
        // cannot assume the reload has finished when this returns.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    EvreZaProgressView_.super.reloadSecureElement(continueAction);
                } catch (Throwable e) {
                    // Any Throwable from the parent's reload is passed to the process-wide default
                    // uncaught exception handler together with the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}

/*
 * Creates EvreZaGrantPermissionDialog instances from code and binds their views. build runs the
 * private constructor, which registers the instance on its own notifier through a temporary swap.
 * build then calls onFinishInflate, which inflates the permission layout once and fires the
 * notifier. onViewChanged then stores the title, the message, both buttons and both dividers, all
 * of which init uses.
 */
package de.tellero.carnet.app.evreza.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.main.ui.DividerView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EvreZaGrantPermissionDialog_ extends EvreZaGrantPermissionDialog implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Private, so instances come only from build, which also performs the inflation.
     */
    private EvreZaGrantPermissionDialog_(Context context) {
        super(context);
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // The listener attaches to onViewChangedNotifier_ because it is current at this moment;
        // restoring previousNotifier keeps the swap from leaking to other views.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static EvreZaGrantPermissionDialog build(Context context) {
        EvreZaGrantPermissionDialog_ instance = new EvreZaGrantPermissionDialog_(context);
        // A view created in code gets no inflation callback, so this call is needed; without it
        // init would find null views and fail at the first setText or setIndentDivider.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Prevents a second inflation, which would add duplicate children to this layout.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.dialog_dky_permission_required, this);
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
        tvTitle = (TextView) hasViews.internalFindViewById(R.id.tvDialogHeadline);
        tvMessage = (TextView) hasViews.internalFindViewById(R.id.tvDialogInfoMessage);
        // btOk is bound to the first dialog button id and btCancel to the second, so the layout's
        // order decides which button grants permission.
        btOk = (Button) hasViews.internalFindViewById(R.id.btnDialogFirst);
        btCancel = (Button) hasViews.internalFindViewById(R.id.btnDialogSecond);
        // The divider ids must exist in dialog_dky_permission_required, because init calls
        // setIndentDivider on both without a null check.
        topDivider = (DividerView) hasViews.internalFindViewById(R.id.topDivider);
        bottomDivider = (DividerView) hasViews.internalFindViewById(R.id.bottomDivider);
    }
}

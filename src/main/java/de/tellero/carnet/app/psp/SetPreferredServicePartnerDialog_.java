/*
 * Builds a dialog view that inflates its own layout once, binds its views, and wires the
 * set-partner and cancel buttons. The path is build, then the constructor, then init_, which
 * fetches the two managers and registers this view as a view-changed listener. build then calls
 * onFinishInflate, which inflates the layout and fires onViewChanged. onViewChanged looks up the
 * checkbox, the dividers and the buttons, and then calls init(). By the time init() runs, both the
 * managers and the views are set.
 */
package de.tellero.carnet.app.psp;

import android.content.Context;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.fod.FodManager_;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.ui.DividerView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.greenrobot.eventbus.EventBus;

public final class SetPreferredServicePartnerDialog_
        extends SetPreferredServicePartnerDialog
        implements HasViews, OnViewChangedListener {
    /**
     * Guards inflation so the layout is added only once, even if onFinishInflate runs both from
     * build and from the framework.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Private, so instances come only from build, which also performs inflation.
     */
    private SetPreferredServicePartnerDialog_(Context context) {
        super(context);
        init_();
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static SetPreferredServicePartnerDialog build(Context context) {
        // The view is not inflated from XML, so build must call onFinishInflate itself. Without
        // this call there is no layout, no bound views and no click listeners.
        SetPreferredServicePartnerDialog_ instance = new SetPreferredServicePartnerDialog_(context); instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates with this view as the root, so the layout's children become this view's
            // children.
            inflate(getContext(), R.layout.dialog_preferred_service_partner_set, this);
            // Fires onViewChanged on the listener registered in init_, which binds the views.
            onViewChangedNotifier_.notifyViewChanged(this);
        } super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier so the registration below goes to it. The previous
        // notifier is restored afterwards, so other views being built at the same time are not
        // affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The managers are fetched before inflation, so they are ready when init() runs at the end
        // of onViewChanged.
        preferredServicePartnerManager = PreferredServicePartnerManager_.getInstance_(getContext());
        fodManager = FodManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. Asking for the wrong view type fails with a ClassCastException at
        // the caller's assignment, not here.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        doNotShowAgainCheckbox = hasViews.internalFindViewById(R.id.doNotShowAgainCheckbox);
        // Only dividers found in the layout are added. If both ids are missing, the list is empty
        // rather than null.
        final List<DividerView> dividerList_ = new ArrayList<DividerView>();
        {
            DividerView dividerList__ = ((DividerView) hasViews.internalFindViewById(R.id.topDivider));
            if (dividerList__!= null) {
                dividerList_.add(dividerList__);
            }
        }
        {
            DividerView dividerList__ = ((DividerView) hasViews.internalFindViewById(R.id.bottomDivider));
            if (dividerList__!= null) {
                dividerList_.add(dividerList__);
            }
        }
        {
            // If the button is absent from the layout, it simply gets no handler.
            View setPspButton = hasViews.internalFindViewById(R.id.btnDialogSetPsp);
            if (setPspButton!= null) {
                setPspButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Dismiss first, then show the fragment over the main screen, then post
                        // the edit event. The screens above the main screen are closed first, so
                        // an open partner screen does not take the edit event meant for the new
                        // one. postSticky keeps the event for the new screen, which registers
                        // after it is posted.
                        SetPreferredServicePartnerDialog_.this.dialog.dismiss();
                        PreferredServicePartnerMainFragment fragment = PreferredServicePartnerMainFragment_.builder()
                                .build();
                        Main.ShowFragmentEvent showFragmentEvent = new Main.ShowFragmentEvent(fragment, PreferredServicePartnerMainFragment.TAG);
                        showFragmentEvent.setClearBackstack(true);
                        EventBus.getDefault().post(showFragmentEvent);
                        EventBus.getDefault()
                                .postSticky(new PreferredServicePartnerEvents.ShowEditServicePartnerFragmentEvent(2));
                    }
                });
            }
        }
        {
            View cancelSettingPspButton = hasViews.internalFindViewById(R.id.btnDialogCancel);
            if (cancelSettingPspButton!= null) {
                cancelSettingPspButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancel only dismisses the dialog and posts no events.
                        SetPreferredServicePartnerDialog_.this.dialog.dismiss();
                    }
                });
            }
        }
        // Assigned before init() so that init() sees the complete divider list.
        this.dividerList = dividerList_;
        // Called last, once every view field and listener is in place.
        init();
    }

}

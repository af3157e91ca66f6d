/*
 * Gives ConfirmDealerScheduleDialog its dependencies and views. The constructor injects the
 * localizer and FOD manager instances. build() inflates the layout into this view, which fires
 * onViewChanged to bind the buttons and texts by id and attach the click handlers. The activate
 * button closes the dialog, asks the main screen to show a new preferred service partner main
 * fragment, and posts a sticky activation event. The cancel button only closes the dialog.
 */
package de.tellero.carnet.app.psp;

import android.content.Context;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.fod.FodManager_;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.psp.event.ActivateDealerScheduleEvent;
import de.tellero.carnet.app.utils.StringLocalizer_;

import org.greenrobot.eventbus.EventBus;

public final class ConfirmDealerScheduleDialog_ extends ConfirmDealerScheduleDialog implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{
    /**
     * Guards against inflating the layout twice. build() calls onFinishInflate itself, and a later
     * call must not add the children again.
     */
    private boolean alreadyInflated_ = false;
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();
    
    private ConfirmDealerScheduleDialog_(Context context) {
        super(context);
        // Makes this instance's own notifier the current one while registering this as its
        // listener, then restores the previous one. The notification fired after inflation
        // therefore reaches this view and not another one under construction.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        stringLocalizer = StringLocalizer_.getInstance_(getContext());
        fodManager = FodManager_.getInstance_(getContext());
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    
    /**
     * The view is created in code rather than from XML, so the framework never calls
     * onFinishInflate. build() calls it directly so the layout is inflated and the fields bound
     * before the caller gets the instance.
     */
    public static ConfirmDealerScheduleDialog build(Context context) {
        ConfirmDealerScheduleDialog_ instance = new ConfirmDealerScheduleDialog_(context);
        instance.onFinishInflate();
        return instance;
    }
    
    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as the root attaches the layout's children to this view, so
            // findViewById on this view can reach them.
            inflate(getContext(), R.layout.dialog_confirm_dealer_schedule, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // super.onFinishInflate runs on every call, including repeated ones.
        super.onFinishInflate();
    }
    
    /**
     * The mapping between view id and field name: <br /> <code>btnDialogActivateDealerSchedule -> btnDialogActivateDealerSchedule<br />btnDialogCancel -> btnDialogCancel<br />tvTitle -> tvTitle<br />tvText -> tvText<br /></code>
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }
    
    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        btnDialogActivateDealerSchedule = hasViews.internalFindViewById(R.id.btnDialogActivateDealerSchedule);
        btnDialogCancel = hasViews.internalFindViewById(R.id.btnDialogCancel);
        tvTitle = hasViews.internalFindViewById(R.id.tvTitle);
        tvText = hasViews.internalFindViewById(R.id.tvText);
        // A layout without this id leaves the field null. In that case no handler is attached and
        // the button's absence goes unnoticed.
        if (btnDialogActivateDealerSchedule!= null) {
            btnDialogActivateDealerSchedule.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismissing first triggers the dismiss listener, which unregisters the dialog
                    // and posts the STP event before the fragment is requested.
                    ConfirmDealerScheduleDialog_.this.dialog.dismiss();
                    PreferredServicePartnerMainFragment fragment = PreferredServicePartnerMainFragment_.builder().build();
                    EventBus.getDefault().post(new Main.ShowFragmentEvent(fragment, PreferredServicePartnerMainFragment.TAG));
                    // Posted sticky so the event stays on the bus. The newly requested fragment
                    // receives it even if it registers only after this post.
                    EventBus.getDefault().postSticky(new ActivateDealerScheduleEvent());
                }
            });
        }
        if (btnDialogCancel!= null) {
            btnDialogCancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ConfirmDealerScheduleDialog_.this.dialog.dismiss();
                }
            });
        }
    }
}

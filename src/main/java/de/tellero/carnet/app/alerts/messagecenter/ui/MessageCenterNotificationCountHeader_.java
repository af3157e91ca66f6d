/*
 * Builds the header in code. build() constructs it and calls onFinishInflate, which inflates
 * view_alert_notification_header into this view once and fires the notifier. onViewChanged then
 * looks up the child views, wires the edit button to the static click handler, and calls
 * afterViews followed by setupViews. The constructor obtains the string formatter while this
 * view's notifier is current, so the registration of this view lands on it.
 */
package de.tellero.carnet.app.alerts.messagecenter.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.ClickableTextView;
import de.tellero.carnet.app.utils.StringFormatter_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MessageCenterNotificationCountHeader_ extends MessageCenterNotificationCountHeader
        implements HasViews, OnViewChangedListener {

    /**
     * Ensures the layout is inflated and the views are looked up only once, even if
     * onFinishInflate runs more than once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static MessageCenterNotificationCountHeader build(Context context) {
        MessageCenterNotificationCountHeader_ instance = new MessageCenterNotificationCountHeader_(context);
        // Without this call a header made in code would have no children, and all of its view
        // fields would stay null.
        instance.onFinishInflate();
        return instance;
    }

    private MessageCenterNotificationCountHeader_(Context context) {
        super(context);
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        stringFormatter = StringFormatter_.getInstance_(getContext(), null);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_alert_notification_header, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // super runs on every call, whether or not inflation happened this time.
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        notificationCounterContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.notificationCounterContainer));
        syncStateContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.syncStateContainer));
        headline = ((TextView) hasViews.internalFindViewById(R.id.headline));
        ctvSubline = ((ClickableTextView) hasViews.internalFindViewById(R.id.sublineClickable));
        btnEdit = ((Button) hasViews.internalFindViewById(R.id.btnEdit));
        bottomDivider = hasViews.internalFindViewById(R.id.bottomDivider);
        // Skips wiring the click when the layout has no btnEdit.
        if (btnEdit!= null) {
            btnEdit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MessageCenterNotificationCountHeader_.onEditMessageCenterButtonClick();
                }

            }
            );
        }
        // The parent's afterViews comes first, then setupViews changes the button text and shows
        // the divider on top of that.
        afterViews();
        setupViews();
    }

}

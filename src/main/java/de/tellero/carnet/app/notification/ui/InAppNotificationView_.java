/*
 * Wires up InAppNotificationView. The private constructor injects the notification manager and
 * registers this view as a listener on its own notifier. build() then forces inflation of the
 * notification layout. That triggers onViewChanged, which binds the child views, attaches their
 * click handlers and applies tag, background and touch-slop settings. init_ must run before
 * onFinishInflate, because the notify call there reaches only listeners registered on this view's
 * notifier. The alreadyInflated_ flag keeps the layout from being inflated twice if
 * onFinishInflate is called again.
 */
package de.tellero.carnet.app.notification.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.notification.InAppNotificationManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InAppNotificationView_
    extends InAppNotificationView
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private boolean alreadyInflated_ = false;

    private InAppNotificationView_(Context context) {
        super(context);
        init_();
    }

    /**
     * This is the only way to create the view, since the constructor is private. A view built in
     * code rather than from XML never gets onFinishInflate from the framework, so it is called
     * here. Without it the children would not be inflated, onViewChanged would never run and the
     * bound fields would stay null.
     */
    public static InAppNotificationView build(Context context) {
        InAppNotificationView_ instance_ = new InAppNotificationView_(context);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.a_view_in_app_notification, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent's onFinishInflate runs after notifyViewChanged, so by then the parent already
        // sees the bound child fields.
        super.onFinishInflate();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so asking for the wrong view type only fails later with a
        // ClassCastException where the caller assigns the result.
        return ((T) findViewById(id));
    }

    private void init_() {
        // Swapping in this view's own notifier makes the static registration on the next line
        // attach to it instead of whichever notifier was current. The previous notifier is
        // restored afterwards so the surrounding component's setup is left as it was.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        inAppNotificationManager = InAppNotificationManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        btnClose = ((ImageButton) hasViews.internalFindViewById(R.id.btnClose));
        btnCLoseAll = ((TextView) hasViews.internalFindViewById(R.id.btnCLoseAll));
        tvExpandable = ((ExpandableTextView) hasViews.internalFindViewById(R.id.tvExpandable));
        ivExpandButton = ((ImageView) hasViews.internalFindViewById(R.id.ivExpandButton));

        // Each lookup returns null if the layout has no view with that id, so listeners are
        // attached only to the views that exist.
        if (ivExpandButton != null) {
            ivExpandButton.setOnClickListener(new OnClickListener() {
                                                  @Override
                                                  public void onClick(View view) {
                                                      // The expand icon and the text itself both call the
                                                      // same tvExpandable() method, so tapping either one
                                                      // gives the same behaviour.
                                                      tvExpandable();
                                                  }
                                              });
        }
        if (tvExpandable != null) {
            tvExpandable.setOnClickListener(new OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    tvExpandable();
                                                }
                                            });
        }
        if (btnClose != null) {
            btnClose.setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                slideOut();
                                            }
                                        }
            );
            // Returning true consumes the long press, so the plain click handler (slideOut) does
            // not also fire. A long press instead reveals the close-all button.
            btnClose.setOnLongClickListener(new OnLongClickListener() {
                                                @Override
                                                public boolean onLongClick(View view) {
                                                    showCloseAllButton(true);
                                                    return true;
                                                }
                                            }
            );
        }
        if (btnCLoseAll != null) {
            btnCLoseAll.setOnClickListener(new OnClickListener() {
                                               @Override
                                               public void onClick(View view) {
                                                   // InAppNotificationView_.this is needed because a
                                                   // plain this here would refer to the anonymous click
                                                   // listener, not to the view being cleared.
                                                   slideOut(new ClearAllAnimationListener(InAppNotificationView_.this));
                                               }
                                           }
            );
        }
        setTag(TAG);
        setClickable(true);
        setFocusable(true);
        setBackground(ContextCompat.getDrawable(getContext(), R.drawable.background_notification));
        // Unlike the listeners above, this call has no null check, so the layout must contain a
        // view with the tvExpandable id.
        tvExpandable.setOnExpandableTextViewListener(this);
        // Touch slop is the distance in pixels, scaled for screen density, that a touch may move
        // before the platform treats it as a scroll. It is stored in touchSlop for the parent
        // class's touch handling.
        touchSlop = (ViewConfiguration.get(getContext()).getScaledTouchSlop());
        // The parent implementation is called directly so the close-all button starts hidden until
        // btnClose is long-pressed.
        super.showCloseAllButton(false);
    }
}

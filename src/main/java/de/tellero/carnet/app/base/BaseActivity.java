/*
 * Base activity that routes EventBus events to in-app notifications and the bottom sheet menu
 * while it is resumed. A layout listener watches the visible window height to tell whether the
 * soft keyboard is open, hiding notifications while it is and restoring them when it closes.
 * Subclasses must assign contentView and the manager and container fields before onResume, because
 * onResume, the listener and the event handlers use them without null checks.
 */
package de.tellero.carnet.app.base;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import de.tellero.carnet.app.menu.BottomSheetContainer;
import de.tellero.carnet.app.menu.BottomSheetMenu;
import de.tellero.carnet.app.menu.events.BottomSheetEvents;
import de.tellero.carnet.app.menu.model.BottomSheetMenuEntryDefinition;
import de.tellero.carnet.app.menu.view.BottomSheetMenuItemView;
import de.tellero.carnet.app.menu.view.BottomSheetMenuItemClickListener;
import de.tellero.carnet.app.menu.view.BottomSheetMenuItemView_;
import de.tellero.carnet.app.menu.view.BottomSheetView;
import de.tellero.carnet.app.menu.view.BottomSheetView_;
import de.tellero.carnet.app.notification.InAppNotificationManager;
import de.tellero.carnet.app.notification.NotificationContainer;
import de.tellero.carnet.app.notification.event.InAppNotification;
import de.tellero.carnet.app.notification.event.ShowNotificationsEvent;
import de.tellero.carnet.app.security.fingerprint.FingerprintStateManager;
import de.tellero.carnet.app.toolbar.ToolbarManager;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.LayoutUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity
    extends AppCompatActivity
{

    protected View contentView;
    protected FingerprintStateManager fingerprintStateManager;
    protected InAppNotificationManager inAppNotificationManager;
    protected ToolbarManager toolbarManager;
    protected BottomSheetContainer bottomSheetContainer;
    protected NotificationContainer notificationContainer;
    /**
     * Remembers the last detected keyboard state, so that each open or close is acted on once
     * rather than on every layout pass.
     */
    private boolean isKeyboardShown = false;

    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            contentView.getWindowVisibleDisplayFrame(r);

            int screenHeight = contentView.getRootView().getHeight();
            // The height hidden from the visible frame is passed through
            // LayoutUtils.convertPixelsToDp. For example, a root height of 1920 and a visible
            // frame from 0 to 1100 give a difference of 820; only a converted value above 150
            // counts as an open keyboard.
            int heightDiff = screenHeight - (r.bottom - r.top);
            int keyboardHeight = (int) LayoutUtils.convertPixelsToDp(BaseActivity.this, heightDiff);
            if (keyboardHeight > 150) {
                if (!isKeyboardShown) {
                    L.i("Keyboard opened!");
                    isKeyboardShown = true;
                    // Notifications are cleared while the keyboard covers the screen, and
                    // showInitialState puts them back once it closes.
                    notificationContainer.removeAllViewsInLayout();
                }
            } else {
                if (isKeyboardShown) {
                    L.i("Keyboard closed!");
                    isKeyboardShown = false;
                    inAppNotificationManager.showInitialState(notificationContainer);
                }
            }
        }
    };


    protected abstract void updateToolbar();

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause limits event delivery to the time the
        // activity is in the foreground. The toolbar manager follows the same window.
        EventBus.getDefault().register(this);
        EventBus.getDefault().register(toolbarManager);
        updateToolbar();
        // onPause removes the same listener instance, so each resume attaches exactly one.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        inAppNotificationManager.showInitialState(notificationContainer);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(toolbarManager);
        EventBus.getDefault().unregister(this);
        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
        super.onPause();
    }

    /**
     * Because the subscription is sticky, a notification posted while no activity was registered
     * is delivered on the next registration. Removing the sticky event after it is shown stops it
     * from appearing again on a later resume.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(InAppNotification event) {
        inAppNotificationManager.showNotification(event, notificationContainer);
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Use {@link org.greenrobot.eventbus.EventBus} to signal to {@link BaseActivity},  that the notification messages should be shown.
     * @param event ShowNotificationsEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowNotificationsEvent event) {
        // Nothing is redrawn when the manager reports no messages.
        if (inAppNotificationManager.isNoMessageAvailable()) return;
        inAppNotificationManager.showInitialState(notificationContainer);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BottomSheetEvents.ShowBottomSheetMenu showBottomSheetMenuEvent) {
        BottomSheetContainer container = bottomSheetContainer;
        BottomSheetMenu bottomSheetMenu = showBottomSheetMenuEvent.bottomSheetMenu;
        // An existing sheet is cleared first, together with its shadow, so that the new sheet is
        // not stacked on top of it.
        if (container.currentBottomSheetView != null) {
            container.container.removeAllViews();
        }
        container.currentBottomSheetView = BottomSheetView_.build(container.getContext());
        BottomSheetView bottomSheetView = container.currentBottomSheetView;
        bottomSheetView.tvTitleLabel.setText(bottomSheetMenu.title);
        // TextUtils.isEmpty treats both null and "" as no title. In that case the label and its
        // divider are removed from the layout.
        boolean hasNoTitle = TextUtils.isEmpty(bottomSheetMenu.title);
        bottomSheetView.tvTitleLabel.setVisibility(hasNoTitle ? View.GONE : View.VISIBLE);
        bottomSheetView.titleDivider.setVisibility(hasNoTitle ? View.GONE : View.VISIBLE);
        // The cancel button is only ever made visible here. Without the flag it keeps whatever
        // visibility the layout gives it.
        if (bottomSheetMenu.showCancelButton) {
            bottomSheetView.btnCancel.setVisibility(View.VISIBLE);
        }
        for (BottomSheetMenuEntryDefinition definition : bottomSheetMenu.menuEntries) {
            BottomSheetMenuItemView itemView = BottomSheetMenuItemView_.build(bottomSheetView.getContext());
            // An icon needs a positive resource id. A disabled entry switches to its disabled icon
            // only when that id is not -1, so disabled with leftDisabledIconResId = -1 still shows
            // the normal icon. With no icon, INVISIBLE keeps the space so the labels stay aligned.
            if (definition.leftIconResId > 0) {
                if (!definition.enabled && definition.leftDisabledIconResId != -1) {
                    itemView.ivIcon.setImageResource(definition.leftDisabledIconResId);
                } else {
                    itemView.ivIcon.setImageResource(definition.leftIconResId);
                }
            } else {
                itemView.ivIcon.setVisibility(View.INVISIBLE);
            }
            // -1 means no right icon, and GONE drops its space.
            if (definition.optionalRightIconResId != -1) {
                itemView.ivOptionalIcon.setImageResource(definition.optionalRightIconResId);
                itemView.ivOptionalIcon.setVisibility(View.VISIBLE);
            } else {
                itemView.ivOptionalIcon.setVisibility(View.GONE);
            }
            if (definition.optionalStyleResId != -1) {
                // The single-argument setTextAppearance exists only from API 23 (M), so older
                // devices use the overload that takes a context.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    itemView.tvMenuLabel.setTextAppearance(itemView.getContext(), definition.optionalStyleResId);
                } else {
                    itemView.tvMenuLabel.setTextAppearance(definition.optionalStyleResId);
                }
            }
            if (!definition.indentedDivider) {
                itemView.divider.removeHorizontalMargins();
            }
            itemView.tvMenuLabel.setText(definition.menuLabel);
            // The listener receives both the view and its definition. The enabled state is applied
            // after the listener is attached.
            itemView.setOnClickListener(new BottomSheetMenuItemClickListener(itemView, definition));
            itemView.setEnabled(definition.enabled);
            bottomSheetView.menuItemsContainer.addView(itemView);
        }
        // The background is dimmed to half opacity over the container's animation time. The shadow
        // is added before the sheet so that the sheet draws above it.
        container.backgroundView.animate().alpha(0.5F).setDuration(container.animationTime).start();
        container.container.addView(container.shadow);
        container.container.addView(container.currentBottomSheetView);
        // Taps on the dimmed background go to the container's BackgroundClickListener.
        container.backgroundView.setClickable(true);
        container.backgroundView.setOnClickListener(container.new BackgroundClickListener());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BottomSheetEvents.DismissBottomSheetEvent cancelEvent) {
        bottomSheetContainer.hideBottomSheet();
    }

    /**
     * Close the keyboard if open.
     */
    protected final void closeKeyboard() {
        // Acts only when the layout listener has seen the keyboard open. That state is tracked
        // only between onResume and onPause.
        if (isKeyboardShown) {
            View view = this.getWindow().getDecorView().findViewById(android.R.id.content);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}

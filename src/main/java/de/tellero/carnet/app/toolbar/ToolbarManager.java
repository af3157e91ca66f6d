/*
 * Drives the toolbar's views from EventBus events. A ConfigureToolbarElementsEvent first goes
 * through resetToolbarUI, which hides every element and drops stored click payloads. Then either
 * the two-button layout or the main layout is filled in from the event's flags, and the theme
 * background is applied only to the main layout. ShowAppEntryToolbarEvent shows the entry layout
 * with no background, and a sticky ShowToolbarEvent slides the app bar in or out. The view fields,
 * activity and toolbarHeight must be assigned before any event arrives, because every handler uses
 * them directly.
 */
package de.tellero.carnet.app.toolbar;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.android.material.appbar.AppBarLayout;

import de.tellero.carnet.app.analytics.AnalyticsManager;
import de.tellero.carnet.app.base.ui.ColorTheme;
import de.tellero.carnet.app.base.ui.ProgressIndicatorView;
import de.tellero.carnet.app.renderservice.ImageManager;
import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.utils.AnimationUtils;
import de.tellero.carnet.app.utils.LayoutUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ToolbarManager {

    AnalyticsManager analyticsManager;

    ImageManager imageManager;

    Toolbar toolbar;

    ImageView toolbarBackArrow;

    ImageView toolbarReloadIcon;

    TextView toolbarTitle;

    TextView tvToolbarBadgeCount;

    Button btnToolbarPrevious;

    Button btnToolbarNext;

    Button toolbarButtonRight;

    ImageView cancelButton;

    ProgressIndicatorView toolbarProgressBar;

    ViewGroup toolbarMainLayout;

    ViewGroup toolbarTwoButtonLayout;

    ViewGroup toolbarAppEntryLayout;

    Button toolbarTwoButtonRight;

    Button toolbarTwoButtonLeft;

    AppBarLayout toolbarAppBarLayout;
    /**
     * Added to the status-bar height in pixels when hiding, so it is treated as a pixel value; an
     * int cast drops its fraction.
     */
    float toolbarHeight;

    Activity activity;
    /**
     * Click payloads copied from the last configure event. resetToolbarUI clears them, so a button
     * left hidden or disabled keeps no payload from an earlier event.
     */
    Object cancelClickedEvent;

    Object twoButtonLeftClickedEvent, twoButtonRightClickedEvent;


    /**
     * Records which action the shared main-layout right button stands for. resetToolbarUI does not
     * clear it, so after an event that shows no right button it still holds the previous value.
     */
    OnClickRightButtonEvent currentOnClickRightButtonEvent;

    enum OnClickRightButtonEvent {
        ENTER_DEMO,
        NEXT,
        DONE
    }

    /**
     * The back arrow becomes INVISIBLE rather than GONE, so it keeps its space while the other
     * elements collapse. Enabled states, texts and the title's layout params are left for onEvent
     * to set.
     */
    private void resetToolbarUI() {
        toolbar.setVisibility(View.GONE);
        toolbarBackArrow.setVisibility(View.INVISIBLE);
        tvToolbarBadgeCount.setVisibility(View.GONE);
        toolbarProgressBar.setVisibility(View.GONE);
        btnToolbarNext.setVisibility(View.GONE);
        btnToolbarPrevious.setVisibility(View.GONE);
        toolbarButtonRight.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        toolbarReloadIcon.setVisibility(View.GONE);
        toolbarTitle.setGravity(Gravity.CENTER);
        toolbarTwoButtonLayout.setVisibility(View.GONE);
        toolbarMainLayout.setVisibility(View.GONE);
        toolbarAppEntryLayout.setVisibility(View.GONE);
        twoButtonRightClickedEvent = null;
        twoButtonLeftClickedEvent = null;
        cancelClickedEvent = null;
    }

    /*
    * Show Toolbar and configure its elements based on the values supplied
    * */
    @Subscribe
    public void onEvent(ToolbarEvent.ConfigureToolbarElementsEvent event) {
        // With no thread mode given, EventBus runs this on the posting thread, which must be the
        // main thread because the method changes views. Starting from a full reset means each
        // event describes the whole toolbar, not a change to the previous state.
        resetToolbarUI();

        // A reset event leaves the toolbar GONE and returns before the background is touched.
        if (event.isResetUi()) {
            return;
        }

        toolbar.setVisibility(View.VISIBLE);

        if (event.isTwoButtonLayout()) {
            toolbarTwoButtonLayout.setVisibility(View.VISIBLE);

            toolbarTwoButtonLeft.setText(event.getTwoButtonLeftTitle());
            // A disabled button keeps the null payload set by the reset, so no payload is stored
            // for it.
            if (event.isTwoButtonLeftDisabled()) {
                toolbarTwoButtonLeft.setEnabled(false);
            } else {
                twoButtonLeftClickedEvent = event.getTwoButtonLeftClickedEvent();
                toolbarTwoButtonLeft.setEnabled(true);
            }

            toolbarTwoButtonRight.setText(event.getTwoButtonRightTitle());
            if (event.isTwoButtonRightDisabled()) {
                toolbarTwoButtonRight.setEnabled(false);
            } else {
                twoButtonRightClickedEvent = event.getTwoButtonRightClickedEvent();
                toolbarTwoButtonRight.setEnabled(true);
            }

            // the two button layout keeps the current toolbar background
            return;
        } else {
            toolbarMainLayout.setVisibility(View.VISIBLE);

            if (event.isArrowBackButtonVisible()) {
                toolbarBackArrow.setVisibility(View.VISIBLE);

                // The icon is chosen by theme: BLUE and BLUE_GRADIENT share one icon, ORANGE has
                // its own, and every other theme, including DEFAULT, gets the fallback icon.
                if (event.getColorTheme() == ColorTheme.BLUE || event.getColorTheme() == ColorTheme.BLUE_GRADIENT)
                {
                    toolbarBackArrow.setImageResource(R.drawable.icn_arrow_left_c00);
                }
                else if (event.getColorTheme() == ColorTheme.ORANGE)
                {
                    toolbarBackArrow.setImageResource(R.drawable.icn_arrow_left_c12);                 }
                else
                {
                    toolbarBackArrow.setImageResource(R.drawable.icn_arrow_back_c_00);
                }
            }

            if (event.isTitleVisible()) {
                toolbarTitle.setText(event.getToolBarTitle());
            } else {
                // Cleared explicitly because text set by a previous event would otherwise remain.
                toolbarTitle.setText("");
            }

            if (event.isProgressVisible()) {
                toolbarProgressBar.setVisibility(View.VISIBLE);
            }

            if (event.isReloadIconVisible()) {
                toolbarReloadIcon.setVisibility(View.VISIBLE);
            }

            if (event.isCancelButtonVisible()) {

                // Only ORANGE replaces the cancel icon here; other themes keep whatever image the
                // view currently has.
                if (event.getColorTheme() == ColorTheme.ORANGE)
                {
                    cancelButton.setImageResource(R.drawable.icn_close_c12);
                }

                cancelButton.setVisibility(View.VISIBLE);
                // The cancel button takes the back arrow's place, overriding showArrowBackButton.
                toolbarBackArrow.setVisibility(View.GONE);
                cancelClickedEvent = event.getCancelButtonClickedEvent();
            } else {
                cancelButton.setVisibility(View.GONE);
                cancelClickedEvent = null;
            }

            if (event.isNextPreviousButtonsVisible()) {
                // apply on previous button visibility
                btnToolbarPrevious.setVisibility(View.VISIBLE);
                if (event.isPreviousButtonDisabled()) {
                    btnToolbarPrevious.setEnabled(false);
                } else {
                    btnToolbarPrevious.setEnabled(true);
                }

                // apply on next button visibility
                btnToolbarNext.setVisibility(View.VISIBLE);
                if (event.isNextButtonDisabled()) {
                    btnToolbarNext.setEnabled(false);
                } else {
                    btnToolbarNext.setEnabled(true);
                }

                // Null captions fall back to localized resource strings; an empty string is
                // non-null and is used as given.
                if (event.getDefaultTitlePrev() != null) {
                    btnToolbarPrevious.setText(event.getDefaultTitlePrev());
                } else {
                    btnToolbarPrevious.setText(activity.getString(R.string.Splitview_BTN_Previous));
                }

                if (event.getDefaultTitleNext() != null) {
                    btnToolbarNext.setText(event.getDefaultTitleNext());
                } else {
                    btnToolbarNext.setText(activity.getString(R.string.Splitview_BTN_Next));
                }
            }

            // Enter demo, next and done all reuse toolbarButtonRight. The blocks run in that
            // order, so the last one requested sets the text and currentOnClickRightButtonEvent.
            if (event.isEnterDemoButtonVisible()) {
                toolbarButtonRight.setText(activity.getString(R.string.Login_Tab_2));
                toolbarButtonRight.setVisibility(View.VISIBLE);
                currentOnClickRightButtonEvent = OnClickRightButtonEvent.ENTER_DEMO;
            }

            if (event.isNextButtonVisible()) {
                // Layout params persist across events, so both branches must set the margin and
                // the START_OF rule. Here the title ends 10dp before the right button, and the
                // cast drops any fractional pixel.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) toolbarTitle.getLayoutParams();
                layoutParams.rightMargin = (int) LayoutUtils.convertDPToPixel(activity.getApplicationContext(), 10.0F);
                layoutParams.addRule(RelativeLayout.START_OF, R.id.toolbarButtonRight);
                toolbarTitle.setLayoutParams(layoutParams);


                toolbarButtonRight.setText(activity.getString(R.string.Overall_BTN_Next));
                toolbarButtonRight.setVisibility(View.VISIBLE);
                currentOnClickRightButtonEvent = OnClickRightButtonEvent.NEXT;
                toolbarTitle.setGravity(Gravity.CENTER);
            } else {
                // Without a next button, the title gets a 55dp right margin and is no longer
                // anchored to the right button.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) toolbarTitle.getLayoutParams();
                layoutParams.rightMargin = (int) LayoutUtils.convertDPToPixel(activity.getApplicationContext(), 55.0F);
                layoutParams.removeRule(RelativeLayout.START_OF);
                toolbarTitle.setLayoutParams(layoutParams);
            }

            if (event.isDoneButtonVisible()) {
                // Done repeats the next-button layout because the else branch above has just
                // undone it. For example, done alone runs that else branch (55dp, rule removed),
                // and this block then sets 10dp and adds the rule again.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) toolbarTitle.getLayoutParams();
                layoutParams.rightMargin = (int) LayoutUtils.convertDPToPixel(activity.getApplicationContext(), 10.0F);
                layoutParams.addRule(RelativeLayout.START_OF, R.id.toolbarButtonRight);
                toolbarTitle.setLayoutParams(layoutParams);

                toolbarButtonRight.setText(activity.getString(R.string.Overall_BTN_Done));
                toolbarButtonRight.setVisibility(View.VISIBLE);
                currentOnClickRightButtonEvent = OnClickRightButtonEvent.DONE;
                // Left alignment with an end ellipsis cuts a long title before the button.
                // resetToolbarUI restores centered gravity on the next event, but ellipsize is not
                // reset.
                toolbarTitle.setGravity(Gravity.LEFT);
                toolbarTitle.setEllipsize(TextUtils.TruncateAt.END);
            }

            // Applied whether or not the right button is visible, so a hidden button still gets
            // the requested state.
            if (event.isMainLayoutRightButtonDisabled()) {
                toolbarButtonRight.setEnabled(false);
            } else {
                toolbarButtonRight.setEnabled(true);
            }



        }

        // Reached only for the main layout; the theme's background resource replaces the current
        // one.
        ColorTheme color = event.getColorTheme();
        toolbar.setBackgroundResource(color.toolbarBgResource);
        toolbar.invalidate();
    }

    @Subscribe
    public void onEvent(ToolbarEvent.ShowAppEntryToolbarEvent event) {
        resetToolbarUI();
        toolbar.setVisibility(View.VISIBLE);
        toolbarAppEntryLayout.setVisibility(View.VISIBLE);
        // Removes any theme background left by an earlier configure event.
        toolbar.setBackground(null);
        toolbar.invalidate();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(final ToolbarEvent.ShowToolbarEvent event) {
        animateToolbar(event.show);
        // Removing the sticky event stops EventBus from delivering it again to subscribers that
        // register later.
        EventBus.getDefault().removeStickyEvent(event);
    }

    void animateToolbar(final boolean visible) {
        if (visible) {
            // Returns the app bar to its laid-out position. The back arrow's enabled state changes
            // only in this method, so the arrow stays disabled while the bar is hidden.
            toolbarAppBarLayout.animate().translationY(0).setInterpolator(new DecelerateInterpolator()).start();
            toolbarBackArrow.setEnabled(true);
        } else {
            toolbarBackArrow.setEnabled(false);
            // move the toolbar fully above the screen, including the status bar area
            int statusBarHeight = 0;
            // Below Lollipop the status-bar height counts as 0.
            if (AndroidUtils.isMinimumAndroidVersionLollipop()) {
                statusBarHeight = LayoutUtils.getStatusBarHeightInPixel(activity);
            }
            // For example, toolbarHeight 168.7 and statusBarHeight 63 give (168 + 63) * -1 = -231.
            // That moves the bar up by its own height plus the status bar.
            float toolbarOffset = (((int) toolbarHeight + statusBarHeight) * -1);
            AnimationUtils.animateViewYPositionTo(toolbarAppBarLayout, (int) toolbarOffset);
        }
    }
}

/*
 * Builds the toolbar controller for a context and binds it to that host's views. The constructor
 * reads the toolbar height and fetches the image and analytics managers. It keeps the context as
 * the activity only when the context is an Activity. It also registers with the current
 * OnViewChangedNotifier, so that onViewChanged runs once the host's views exist. onViewChanged
 * then looks up the toolbar views by id and attaches click listeners that turn taps into
 * ToolbarEvent posts on the default EventBus, some of which also fire analytics. Last, it installs
 * the toolbar as the support action bar with home and title hidden. Several listeners read
 * superclass fields when the click happens, so events assigned later take effect without
 * rebinding.
 */
package de.tellero.carnet.app.toolbar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.android.material.appbar.AppBarLayout;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.base.ui.ColorTheme;
import de.tellero.carnet.app.base.ui.ProgressIndicatorView;
import de.tellero.carnet.app.renderservice.ImageManager_;
import de.tellero.carnet.app.utils.L;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.greenrobot.eventbus.EventBus;

public final class ToolbarManager_
    extends ToolbarManager
    implements OnViewChangedListener
{

    private Context context_;
    private Object rootFragment_;

    /**
     * Runs once per getInstance_ call. The fields set here come from resources and singletons on
     * the context, not from views, so they are ready before onViewChanged.
     */
    private ToolbarManager_(Context context) {
        context_ = context;
        rootFragment_ = null;
        Resources resources_ = context_.getResources();
        // Registers with whichever notifier is current at this moment. Hosts swap in their own
        // notifier around bean creation, so construction must happen inside that window for this
        // object to receive the host's onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        toolbarHeight = resources_.getDimension(R.dimen.toolbar_height);
        imageManager = ImageManager_.getInstance_(context_);
        analyticsManager = AnalyticsManager_.getInstance_(context_);
        if (context_ instanceof Activity) {
            this.activity = ((Activity) context_);
        } else {
            // With a non-Activity context, activity stays unset and only this warning records it.
            Log.w("ToolbarManager_", (("Due to Context class "+ context_ .getClass().getSimpleName())+", the @RootContext Activity won't be populated"));
        }
    }

    /**
     * Returns a new instance on every call and caches nothing, so two calls give two independent
     * managers.
     */
    public static ToolbarManager_ getInstance_(Context context) {
        return new ToolbarManager_(context);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the host layout has no view with that id. That is why every
        // listener below is attached only after a null check.
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        toolbarMainLayout = ((ViewGroup) hasViews.internalFindViewById(R.id.toolbarMainLayout));
        toolbarTwoButtonLayout = ((ViewGroup) hasViews.internalFindViewById(R.id.toolbarTwoButtonLayout));
        toolbarAppEntryLayout = ((ViewGroup) hasViews.internalFindViewById(R.id.toolbarAppEntryLayout));
        toolbarBackArrow = ((ImageView) hasViews.internalFindViewById(R.id.toolbarBackArrow));
        cancelButton = ((ImageView) hasViews.internalFindViewById(R.id.cancelButton));
        toolbarReloadIcon = ((ImageView) hasViews.internalFindViewById(R.id.toolbarReloadIcon));
        tvToolbarBadgeCount = ((TextView) hasViews.internalFindViewById(R.id.tvToolbarBadgeCount));
        toolbarTitle = ((TextView) hasViews.internalFindViewById(R.id.toolbarTitle));
        toolbarProgressBar = ((ProgressIndicatorView) hasViews.internalFindViewById(R.id.toolbarProgressBar));
        toolbarButtonRight = ((Button) hasViews.internalFindViewById(R.id.toolbarButtonRight));
        btnToolbarNext = ((Button) hasViews.internalFindViewById(R.id.btnToolbarNext));
        btnToolbarPrevious = ((Button) hasViews.internalFindViewById(R.id.btnToolbarPrevious));
        toolbarTwoButtonLeft = ((Button) hasViews.internalFindViewById(R.id.toolbarTwoButtonLeft));
        toolbarTwoButtonRight = ((Button) hasViews.internalFindViewById(R.id.toolbarTwoButtonRight));
        toolbarAppBarLayout = ((AppBarLayout) hasViews.internalFindViewById(R.id.toolbarAppBarLayout));
        // These three views are held only long enough to attach listeners. No field keeps them.
        View view_enterDemoModeButton = hasViews.internalFindViewById(R.id.enterDemoModeButton);
        View view_optionsMenuButton = hasViews.internalFindViewById(R.id.optionsMenuButton);
        View view_debugOptionsMenuButton = hasViews.internalFindViewById(R.id.debugOptionsMenuButton);
        if (toolbarButtonRight!= null) {
            toolbarButtonRight.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The right button's meaning is chosen when it is clicked, from
                    // currentOnClickRightButtonEvent. For example, if that field is NEXT, a tap
                    // posts NextButtonClickEvent. Any other value only logs.
                    switch (ToolbarManager_.this.currentOnClickRightButtonEvent) {
                        case ENTER_DEMO:
                            EventBus.getDefault().post(new ToolbarEvent.EnterDemoModeButtonClickEvent());
                            break;
                        case NEXT:
                            EventBus.getDefault().post(new ToolbarEvent.NextButtonClickEvent());
                            break;
                        case DONE:
                            EventBus.getDefault().post(new ToolbarEvent.DoneButtonClickEvent());
                            break;
                        default:
                            L.e("no action on toolbar right button");
                            break;
                    }
                }

            }
            );
        }
        if (btnToolbarNext!= null) {
            btnToolbarNext.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Next and previous share one event type. The boolean tells them apart: true
                    // here for next, false below for previous.
                    EventBus.getDefault().post(new ToolbarEvent.NextPrevButtonClickEvent(true));
                }

            }
            );
        }
        if (btnToolbarPrevious!= null) {
            btnToolbarPrevious.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new ToolbarEvent.NextPrevButtonClickEvent(false));
                }

            }
            );
        }
        if (toolbarBackArrow!= null) {
            toolbarBackArrow.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new ToolbarEvent.BackArrowClickEvent());
                }

            }
            );
        }
        if (toolbarReloadIcon!= null) {
            toolbarReloadIcon.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new ToolbarEvent.ReloadIconClickEvent());
                }

            }
            );
        }
        if (toolbarTwoButtonLeft!= null) {
            toolbarTwoButtonLeft.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Posts the stored event object itself, so every click re-posts the same
                    // instance. With no event assigned, the click only logs a warning.
                    if (ToolbarManager_.this.twoButtonLeftClickedEvent != null) {
                        EventBus.getDefault().post(ToolbarManager_.this.twoButtonLeftClickedEvent);
                    } else {
                        L.w("No event defined for left button click");
                    }
                }

            }
            );
        }
        if (toolbarTwoButtonRight!= null) {
            toolbarTwoButtonRight.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    if (ToolbarManager_.this.twoButtonRightClickedEvent != null) {
                        EventBus.getDefault().post(ToolbarManager_.this.twoButtonRightClickedEvent);
                    } else {
                        L.w("No event defined for right button click");
                    }
                }

            }
            );
        }
        if (cancelButton!= null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Uses the custom cancel event when one is set. Otherwise it falls back to
                    // MainCancelButtonClickEvent, so the cancel button always posts something.
                    if (ToolbarManager_.this.cancelClickedEvent != null) {
                        EventBus.getDefault().post(ToolbarManager_.this.cancelClickedEvent);
                    } else {
                        EventBus.getDefault().post(new ToolbarEvent.MainCancelButtonClickEvent());
                    }
                }

            }
            );
        }
        if (view_enterDemoModeButton!= null) {
            view_enterDemoModeButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Posts the same event as the right button in ENTER_DEMO mode, giving two
                    // views one outcome.
                    EventBus.getDefault().post(new ToolbarEvent.EnterDemoModeButtonClickEvent());
                }

            }
            );
        }
        if (view_optionsMenuButton!= null) {
            view_optionsMenuButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The menu event is posted first and the analytics call follows. Both happen
                    // on each tap.
                    EventBus.getDefault().post(new ToolbarEvent.OptionMenuButtonClickEvent());
                    ToolbarManager_.this.analyticsManager.fireShowMoreInfoEvent();
                }

            }
            );
        }
        if (view_debugOptionsMenuButton!= null) {
            view_debugOptionsMenuButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new ToolbarEvent.DebugOptionMenuButtonClickEvent());
                    ToolbarManager_.this.analyticsManager.fireShowSettingsMenuEvent();
                }

            }
            );
        }
        ((AppCompatActivity) activity).setSupportActionBar(toolbar);
        // Read after setSupportActionBar so it returns the bar backed by this toolbar. The null
        // check skips hiding home and title if no bar is available.
        ActionBar supportActionBar = ((AppCompatActivity) activity).getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(false);
            supportActionBar.setDisplayShowHomeEnabled(false);
            supportActionBar.setDisplayShowTitleEnabled(false);
        }
        // Starts every binding with the default theme's background, whatever colour was set
        // before.
        toolbar.setBackgroundResource(ColorTheme.DEFAULT.toolbarBgResource);
    }

    @Override
    final void animateToolbar(final boolean showToolbar) {
        // Hands the superclass animation to the main thread with no delay, so it can be called
        // from any thread while the views are still touched only on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ToolbarManager_.super.animateToolbar(showToolbar);
            }

        }
        , 0L);
    }

}

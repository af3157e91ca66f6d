/*
 * Creates a help-list toggle entry through one of two factories: one takes a label and hint
 * resource, the other an app link. Each factory calls `onFinishInflate` before returning, which
 * inflates `help_list_toggle_entry` once and triggers `onViewChanged`. That method binds the
 * container, indicator, label, more-information, description and divider views. It routes
 * more-information clicks to `onDeepLinkClicked` and toggle-container clicks to a
 * `Help.ListItemSelected` event on the default EventBus. It finishes by calling the parent's
 * `init()`.
 */
package de.tellero.carnet.app.help;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.ClickableTextView;
import de.tellero.carnet.app.help.events.Help;
import de.tellero.carnet.app.main.ui.DividerView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.greenrobot.eventbus.EventBus;

public final class HelpInformationListToggleEntry_
    extends HelpInformationListToggleEntry
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes inflation one-time, so repeated `onFinishInflate` calls only reach `super`.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private HelpInformationListToggleEntry_(Context context, int label, int hintText) {
        super(context, label, hintText);
        init_();
    }

    private HelpInformationListToggleEntry_(Context context, HelpInfoAppLink appLink) {
        super(context, appLink);
        init_();
    }

    private void init_() {
        // No collaborators are needed here, so the notifier swap exists only to register this
        // listener on the instance's own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * The constructors are private, so `build` and `buildWithAppLink` are the only ways to create
     * an entry, and both return it already inflated and bound.
     */
    public static HelpInformationListToggleEntry build(Context context, int label, int hintText) {
        HelpInformationListToggleEntry_ instance = new HelpInformationListToggleEntry_(context, label, hintText);
        // Called explicitly because the view is built in code, not inflated from XML.
        instance.onFinishInflate();
        return instance;
    }

    public static HelpInformationListToggleEntry buildWithAppLink(Context context, HelpInfoAppLink appLink) {
        HelpInformationListToggleEntry_ instance = new HelpInformationListToggleEntry_(context, appLink);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.help_list_toggle_entry, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toggleDescriptionContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.toggleDescriptionContainer));
        listEntryDescriptionContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.listEntryDescriptionContainer));
        ivToggleIndicator = ((ImageView) hasViews.internalFindViewById(R.id.ivToggleIndicator));
        tvToggleLabel = ((TextView) hasViews.internalFindViewById(R.id.tvToggleLabel));
        moreInformationLL = ((LinearLayout) hasViews.internalFindViewById(R.id.moreInformationLL));
        tvDescriptionText = ((ClickableTextView) hasViews.internalFindViewById(R.id.tvDescriptionText));
        divider = ((DividerView) hasViews.internalFindViewById(R.id.divider));
        // Listeners are attached only to views present in the layout; a missing view is skipped
        // rather than failing.
        if (moreInformationLL!= null) {
            moreInformationLL.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HelpInformationListToggleEntry_.this.onDeepLinkClicked();
                }

            }
            );
        }
        if (toggleDescriptionContainer!= null) {
            toggleDescriptionContainer.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The entry itself is carried in the event, so a subscriber can tell which row
                    // was tapped.
                    EventBus.getDefault().post(new Help.ListItemSelected(HelpInformationListToggleEntry_.this));
                }

            }
            );
        }
        // `init()` must run last: only at this point are all view fields assigned and the
        // listeners attached.
        init();
    }

}

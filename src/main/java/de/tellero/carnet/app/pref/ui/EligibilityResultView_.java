/*
 * Builds EligibilityResultView. The constructor assigns the manager and formatter and registers
 * for view-changed notification. The first onFinishInflate inflates the result layout into this
 * view and notifies. onViewChanged then binds the child views, sets vertical orientation and fills
 * the info text with a linked message.
 */
package de.tellero.carnet.app.pref.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.ClickableTextView;
import de.tellero.carnet.app.evreza.manager.EvreZaManager;
import de.tellero.carnet.app.utils.StringFormatter_;

import app.evreza.dialogs.KeyDialogs;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class EligibilityResultView_
    extends EligibilityResultView
    implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public EligibilityResultView_(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Registration goes to this instance's notifier, which is swapped in as the static current
        // one. The previous notifier is put back after the fields are set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        evreZaUiManager = EvreZaManager.getInstance(getContext());
        stringFormatter = StringFormatter_.getInstance_(getContext(), null);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The layout is added as children of this view, so the id lookups in onViewChanged
            // find them. The flag keeps a repeated call from inflating the layout twice.
            inflate(getContext(), R.layout.view_eligibility_result, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @SuppressWarnings({ "unchecked", "TypeParameterUnusedInFormals" })
    public<T extends View> T internalFindViewById(int id) {
        return (T)findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        icon = (ImageView) hasViews.internalFindViewById(R.id.icon);
        notFullyContainer = (LinearLayout) hasViews.internalFindViewById(R.id.notFullyContainer);
        title = (TextView) hasViews.internalFindViewById(R.id.title);
        infoMessageNotFully = (ClickableTextView) hasViews.internalFindViewById(R.id.infoMessageNotFully);
        resultText = (ClickableTextView) hasViews.internalFindViewById(R.id.resultText);
        setOrientation(LinearLayout.VERTICAL);
        // This relies on stringFormatter, which the constructor set before onFinishInflate could
        // run. The message is built from two string resources.
        infoMessageNotFully.setText(KeyDialogs.createLinkedMessage(R.string.DKY_Popup_SupportedPhone, getContext(), stringFormatter,
                R.string.customer_web_portal_help_dky_eligibility));
    }

}

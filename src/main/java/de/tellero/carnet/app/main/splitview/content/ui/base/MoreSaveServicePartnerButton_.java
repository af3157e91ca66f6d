/*
 * Wires MoreSaveServicePartnerButton to its layout, its managers and its click handling. The
 * constructor fetches the manager instances while this view's own notifier is installed, then
 * restores the previous notifier. onFinishInflate inflates the layout into this view once and
 * fires the notifier, which calls onViewChanged to look up the child views and attach the click
 * listener. Until that has happened the view fields are null, so init must not be called before
 * inflation.
 */
package de.tellero.carnet.app.main.splitview.content.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.main.dialogs.ConfirmDialog;
import de.tellero.carnet.app.psp.PreferredServicePartnerManager_;
import de.tellero.carnet.app.sync.DataSyncManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class MoreSaveServicePartnerButton_ extends MoreSaveServicePartnerButton
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps a repeated onFinishInflate from inflating the layout a second time.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MoreSaveServicePartnerButton_(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The swap makes registerOnViewChangedListener attach this view to its own notifier. The
        // previous notifier is put back afterwards, so binding for any enclosing view goes on
        // using the notifier it had.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        preferredServicePartnerManager = PreferredServicePartnerManager_.getInstance_(getContext());
        dataSyncManager = DataSyncManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_more_button_save_service_partner, this);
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
        dividerBottom = hasViews.internalFindViewById(R.id.dividerBottom);
        ivIcon = hasViews.internalFindViewById(R.id.ivIcon);
        tvName = hasViews.internalFindViewById(R.id.tvName);
        progressBar = hasViews.internalFindViewById(R.id.progressBar);
        ivArrow = hasViews.internalFindViewById(R.id.ivArrow);
        // The click listener sits on the inner container, not on this view itself. If the layout
        // has no btnContainer, the row gets no click action at all.
        View view_more_button_save_service_partner_btnContainer = hasViews.internalFindViewById(R.id.btnContainer);
        if (view_more_button_save_service_partner_btnContainer != null) {
            view_more_button_save_service_partner_btnContainer.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    // ask before replacing an existing service partner
                    if (preferredServicePartnerManager.hasValidServicePartner()) {
                        new ConfirmDialog.Builder(getContext())
                                .setTitle(R.string.PSP_Popup_ReplacePSP_Title)
                                .setMessage(R.string.PSP_Popup_ReplacePSP_Text)
                                .addButton(R.string.Overall_BTN_Okay, true, MoreSaveServicePartnerButton_.this::savePsp)
                                .addButton(R.string.Overall_BTN_Cancel)
                                .show();
                    } else {
                        savePsp();
                    }
                }

            }
            );
        }
    }

}

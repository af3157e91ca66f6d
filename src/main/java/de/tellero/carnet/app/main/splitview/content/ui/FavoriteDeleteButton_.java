/*
 * Subclass that supplies the favorite delete button's managers and string formatter and inflates
 * its layout once. It binds the icon, label, progress and background views and wires background
 * clicks to the delete action. Binding ends by calling init, so the icon and state are set only
 * once the views exist.
 */
package de.tellero.carnet.app.main.splitview.content.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.storage.pso.PersonalizationManager_;
import de.tellero.carnet.app.base.ui.ProgressIndicatorView;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.StringFormatter_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class FavoriteDeleteButton_
    extends FavoriteDeleteButton
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FavoriteDeleteButton_(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Swapping in this view's notifier makes init_ register it there. The previous notifier is
        // restored afterwards so that other views are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        // Guards against adding the button layout a second time.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_button_delete_favorite, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        personalizationManager = PersonalizationManager_.getInstance_(getContext());
        stringFormatter = StringFormatter_.getInstance_(getContext(), null);
        // The data sync manager must be set before bind, which reads the current vehicle from it.
        dataSyncManager = DataSyncManager_.getInstance_(getContext());
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        ivIcon = ((ImageView) hasViews.internalFindViewById(R.id.ivIcon));
        ivSuccessIcon = ((ImageView) hasViews.internalFindViewById(R.id.ivSuccessIcon));
        tvLabel = ((TextView) hasViews.internalFindViewById(R.id.tvLabel));
        progressBar = ((ProgressIndicatorView) hasViews.internalFindViewById(R.id.progressBar));
        actionButton = ((RelativeLayout) hasViews.internalFindViewById(R.id.actionButtonBackground));
        // The click listener is attached only if the layout contains the background view; without
        // that view the button has no click action.
        if (actionButton != null) {
            actionButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FavoriteDeleteButton_.this.actionButtonBackground();
                }
            });
        }
        // init runs last because it sets the icon and state on the views bound just above.
        init();
    }
}

/*
 * Abstract base for the favorite buttons, with three display states that set the progress bar, the
 * clickability of btnContainer and the text colour. While attached to a window it is registered on
 * EventBus. When a Google data sync starts it switches to the disabled loading state, and when the
 * sync finishes it returns to the default state; other content types are ignored. Subclasses
 * supply the views and managers, and decide visibility through getIsVisible, which setTypeToLPP
 * applies.
 */
package de.tellero.carnet.app.main.splitview.content.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.storage.pso.PersonalizationManager;
import de.tellero.carnet.app.account.storage.pso.PersonalizationUiManager;
import de.tellero.carnet.app.base.ui.ProgressIndicatorView;
import de.tellero.carnet.app.persnavi.personalization.base.events.PersonalizationEvents;
import de.tellero.carnet.app.sync.DataSyncManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class MoreFavoriteButton extends MoreButton {

    /**
     * These must be bound before any state method runs, because all three methods use them.
     */
    TextView tvDescription;
    ViewGroup btnContainer;
    ProgressIndicatorView progressBar;

    PersonalizationUiManager personalizationUiManager;
    PersonalizationManager personalizationManager;
    DataSyncManager dataSyncManager;


    protected boolean isFavoriteTypeLPP = false;


    public MoreFavoriteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(VERTICAL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The check avoids the exception EventBus raises when a subscriber registers twice.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PersonalizationEvents.PersonalizationSyncStartedEvent event) {
        // Only Google data syncs change the state here; favorite save and delete syncs are
        // ignored.
        if (event.contentType == PersonalizationEvents.UpdateContentType.UPDATE_GOOGLE_DATA) {
            initDisabledLoadingState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PersonalizationEvents.PersonalizationSyncFinishedEvent event) {
        if (event.contentType == PersonalizationEvents.UpdateContentType.UPDATE_GOOGLE_DATA) {
            // Returns to the default state when the sync ends, even if a save or delete set the
            // loading state earlier.
            initDefaultState();
        }
    }

    /**
     * Same as the disabled loading state except for the text colour: blue600 here, grey400 there.
     */
    protected final void initLoadingState() {
        progressBar.setVisibility(View.VISIBLE);
        btnContainer.setClickable(false);
        btnContainer.setEnabled(false);

        tvDescription.setTextColor(ContextCompat.getColor(getContext(), R.color.blue600));
    }

    protected final void initDisabledLoadingState() {
        progressBar.setVisibility(View.VISIBLE);
        btnContainer.setClickable(false);
        btnContainer.setEnabled(false);

        tvDescription.setTextColor(ContextCompat.getColor(getContext(), R.color.grey400));
    }

    /**
     * Undoes both loading states: it hides the progress bar, re-enables btnContainer and sets the
     * text to grey800.
     */
    protected final void initDefaultState() {
        progressBar.setVisibility(View.GONE);

        btnContainer.setClickable(true);
        btnContainer.setEnabled(true);
        tvDescription.setTextColor(ContextCompat.getColor(getContext(), R.color.grey800));
    }

    /**
     * Called by setTypeToLPP after the flag is stored, so implementations can read
     * isFavoriteTypeLPP.
     */
    protected abstract boolean getIsVisible();

    public void setTypeToLPP(boolean isLPP) {
        isFavoriteTypeLPP = isLPP;
        // For example, when getIsVisible returns false the view becomes GONE, so it takes no
        // layout space.
        final int visibility = getIsVisible() ? View.VISIBLE : View.GONE;
        setVisibility(visibility);
    }

}

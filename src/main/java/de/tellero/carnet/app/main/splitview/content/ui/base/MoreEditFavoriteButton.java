/*
 * More-menu entry that opens a favorite's edit mode and shows personalization syncs in its look.
 * It listens on the default EventBus only while attached to a window. A started update or delete
 * sync switches it to a loading state, and a Google data update switches it to a greyed loading
 * state. A finished update or Google data sync restores the arrow, the blue text and clickability.
 */
package de.tellero.carnet.app.main.splitview.content.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.storage.pso.PersonalizationManager;
import de.tellero.carnet.app.base.ui.ProgressIndicatorView;
import de.tellero.carnet.app.main.search.model.poi.StoragePoiGeoModel;
import de.tellero.carnet.app.persnavi.personalization.base.events.PersonalizationEvents;
import de.tellero.carnet.app.utils.StringFormatter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MoreEditFavoriteButton extends MoreButton {

    ImageView ivOpenEditMode;

    ProgressIndicatorView progressBar;

    public TextView tvFavorite;

    ViewGroup btnContainer;

    public StoragePoiGeoModel storagePoiGeoModel;

    StringFormatter stringFormatter;

    PersonalizationManager personalizationManager;

    public MoreEditFavoriteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The check avoids registering twice when the view is reattached, which EventBus would
        // reject with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering on detach stops events from reaching a view that is no longer on screen
        // and lets it be released.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onDetachedFromWindow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PersonalizationEvents.PersonalizationSyncStartedEvent event) {
        if (event.contentType == PersonalizationEvents.UpdateContentType.UPDATE_FAVORITE) {
            initLoadingState();
        } else if (event.contentType == PersonalizationEvents.UpdateContentType.DELETE_FAVORITE) {
            initLoadingState();
        } else if (event.contentType == PersonalizationEvents.UpdateContentType.UPDATE_GOOGLE_DATA) {
            initDisabledLoadingState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PersonalizationEvents.PersonalizationSyncFinishedEvent event) {
        // A finished DELETE_FAVORITE sync is not handled here, so after a delete the loading state
        // stays until another update or Google data sync finishes.
        if (event.contentType == PersonalizationEvents.UpdateContentType.UPDATE_FAVORITE
            || event.contentType == PersonalizationEvents.UpdateContentType.UPDATE_GOOGLE_DATA) {
            progressBar.setVisibility(View.GONE);
            ivOpenEditMode.setVisibility(View.VISIBLE);

            ivOpenEditMode.setImageResource(R.drawable.icn_arrow_right_02_c02);
            tvFavorite.setTextColor(ContextCompat.getColor(getContext(), R.color.blue600));

            btnContainer.setClickable(true);
            btnContainer.setEnabled(true);
        }
    }

    /**
     * Both loading states hide the arrow behind the progress bar and block taps on the container.
     * They differ only in text colour: blue here, grey in initDisabledLoadingState.
     */
    final void initLoadingState() {
        progressBar.setVisibility(View.VISIBLE);
        ivOpenEditMode.setVisibility(View.GONE);

        tvFavorite.setTextColor(ContextCompat.getColor(getContext(), R.color.blue600));

        btnContainer.setClickable(false);
        btnContainer.setEnabled(false);
    }

    final void initDisabledLoadingState() {
        progressBar.setVisibility(View.VISIBLE);
        ivOpenEditMode.setVisibility(View.GONE);

        tvFavorite.setTextColor(ContextCompat.getColor(getContext(), R.color.grey400));

        btnContainer.setClickable(false);
        btnContainer.setEnabled(false);
    }

}

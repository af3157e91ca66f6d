/*
 * Base for personalization list screens that switch among three exclusive panels: data, loading,
 * and empty or error. It subscribes to the default EventBus only between onResume and onPause, and
 * calls updateUI when a DataChangedEvent concerns the personalization service. Subclasses override
 * updateUI to pick a panel through the show helpers. The protected view fields must be bound
 * first, which the generated subclass does after the view is created.
 */
package de.tellero.carnet.app.persnavi.personalization.base.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.base.ui.HeadlineView;
import de.tellero.carnet.app.main.search.model.poi.BaseStorageGeoModel;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.sync.DataChangedEvent;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AbstractPersonalizationModelListFragment extends BaseFragment {

    /**
     * These view fields are assigned by generated code once the layout exists; the show helpers
     * and setHeadlineResourceId need them set.
     */
    protected HeadlineView headlineView;
    protected ListView listView;
    protected TextView tvEmptyOrErrorContent, tvLoadingText;
    protected LinearLayout dataContainer, emptyOrErrorLayout, loadingLayout;
    protected ImageView ivErrorIcon;

    /**
     * Does nothing by default, so a data-changed event has no visible effect unless a subclass
     * overrides this.
     */
    protected void updateUI() {}

    @Override
    public void onResume() {
        super.onResume();
        // Registration here also picks up @Subscribe methods declared in subclasses; pairing it
        // with unregister in onPause keeps events from reaching a paused screen.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    /**
     * MAIN delivery runs the handler on the UI thread, so updateUI may touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final DataChangedEvent pEvent) {
        if (pEvent.isDataChangedForService(Service.PERSONALIZATION)) {
            updateUI();
        }
    }

    protected final void setHeadlineResourceId(int stringResourceId) {
        headlineView.setText(getString(stringResourceId));
    }

    // newest entries first
    protected final void sort(List<? extends BaseStorageGeoModel> locationModels) {
        // Sorts in place, so the list must be mutable. Arguments are swapped to put larger
        // createdOn first: values 100 and 200 end up ordered 200, 100. Collections.sort is stable,
        // so equal timestamps keep their input order.
        Collections.sort(locationModels, new Comparator<BaseStorageGeoModel>() {
            @Override
            public int compare(BaseStorageGeoModel lhs, BaseStorageGeoModel rhs) {
                return Long.compare(rhs.getModel().getCreatedOn(), lhs.getModel().getCreatedOn());
            }
        });
    }

    protected final void showDataLayout() {
        int paddingBottom = (int) getContext().getResources().getDimension(R.dimen.scrollable_padding_bottom);
        // Resets left, top and right padding to 0 and reapplies the bottom dimension each time
        // data is shown.
        listView.setPadding(0, 0, 0, paddingBottom);

        dataContainer.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        emptyOrErrorLayout.setVisibility(View.GONE);
    }

    /**
     * Not final, unlike the other two helpers, so a subclass can add to the empty or error panel.
     */
    protected void showEmptyOrErrorLayout(int descriptionStringResId) {
        tvEmptyOrErrorContent.setText(descriptionStringResId);

        dataContainer.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        emptyOrErrorLayout.setVisibility(View.VISIBLE);
    }

    protected final void showLoadingLayout(int descriptionStringResId) {
        tvLoadingText.setText(descriptionStringResId);

        loadingLayout.setVisibility(View.VISIBLE);
        dataContainer.setVisibility(View.GONE);
        emptyOrErrorLayout.setVisibility(View.GONE);
    }
}

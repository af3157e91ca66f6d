/*
 * A vertical, long-clickable LinearLayout that is the base for split-view panel content. It
 * registers on the default EventBus only while attached and recomputes the drag panel height on
 * each DataChangedEvent. Its fields are package-private and assigned outside this class, and init
 * sets the first height.
 */
package de.tellero.carnet.app.main.splitview.content;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import de.tellero.carnet.app.account.storage.pso.PersonalizationManager;
import de.tellero.carnet.app.pref.DebugPreferences_;
import de.tellero.carnet.app.sync.DataChangedEvent;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.MapUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AbstractSplitViewContent extends LinearLayout implements SplitViewContent {

    PersonalizationManager personalizationManager;
    DataSyncManager dataSyncManager;
    DebugPreferences_ debugPreferences;
    LinearLayout dragPanel;

    TextView tvHeadline;
    ImageView ivDragPanelGrip;

    /**
     * When dragPanel is set, personalizationManager and dataSyncManager must already be assigned,
     * because initContentHeight reads both.
     */
    void init() {
        initContentHeight();
        setClickable(false);
    }

    public AbstractSplitViewContent(final Context context) {
        super(context);
        setLongClickable(true);
        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach means the @Subscribe methods in
        // subclasses only receive events while the view is on screen.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public final void updatePanelState(final SlidingUpPanelLayout.PanelState panelState) {
        // Only EXPANDED and DRAGGING change the grip; any other state is logged and leaves it
        // unchanged.
        switch (panelState) {
            case EXPANDED:
                ivDragPanelGrip.setVisibility(INVISIBLE);
                break;
            case DRAGGING:
                ivDragPanelGrip.setVisibility(VISIBLE);
                break;
            default:
                L.i("PanelState not defined in AbstractSplitViewContent");
                break;
        }
    }

    protected final void setHeadlineText(final String headline) {
        // Checks for null, while showHeadlineText does not.
        if (tvHeadline != null) {
            tvHeadline.setText(headline);
        }
    }

    protected final void showHeadlineText() {
        tvHeadline.setVisibility(VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final DataChangedEvent event) {
        initContentHeight();
    }

    protected void initContentHeight() {
        // Without a drag panel nothing changes; otherwise the height comes from MapUtils, using
        // backend favourite support and the current vehicle's metadata, and the params are cast to
        // LinearLayout.LayoutParams.
        if (dragPanel != null) {
            final LayoutParams layoutParams = (LayoutParams) dragPanel.getLayoutParams();
            layoutParams.height = MapUtils.computeSplitViewHeight(getContext(), personalizationManager.areAllFavoritesSupportedByBackend(), dataSyncManager.getCurrentVehicle().getMetadata());
            dragPanel.setLayoutParams(layoutParams);
            dragPanel.invalidate();
        }
    }
}

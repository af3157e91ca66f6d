package de.tellero.carnet.app.pref.dataplan.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A bar split into a remaining-volume segment and an already-used segment.
 */
class RemainingDataPlanVolumeBar extends LinearLayout {
    View remainingDataVolumeView;
    View alreadyUsedDataVolumeView;

    public RemainingDataPlanVolumeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sizes the two segments by the remaining and the used part of the initial volume. With no
     * initial volume the whole bar counts as used.
     */
    void setVolume(long remainingVolume, long initialVolume) {
        float remaining = initialVolume > 0 ? Math.max(0f, Math.min(1f, (float) remainingVolume / initialVolume)) : 0f;
        setWeight(remainingDataVolumeView, remaining);
        setWeight(alreadyUsedDataVolumeView, 1f - remaining);
    }

    private static void setWeight(View view, float weight) {
        LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        layoutParams.width = 0;
        layoutParams.weight = weight;
        view.setLayoutParams(layoutParams);
    }
}

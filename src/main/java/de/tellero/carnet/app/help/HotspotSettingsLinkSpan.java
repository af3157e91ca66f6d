/*
 * Clickable text span that opens the app's hotspot settings using the clicked view's context; a
 * click with a null view does nothing.
 */
package de.tellero.carnet.app.help;

import android.view.View;

import de.tellero.carnet.app.base.ui.dialog.helper.BaseClickableSpan;
import de.tellero.carnet.app.utils.AndroidUtils;

final class HotspotSettingsLinkSpan extends BaseClickableSpan {
    HotspotSettingsLinkSpan()
    {
        super();
    }
    @Override
    public void onClick(View view)
    {
        if (view != null)
        {
            AndroidUtils.openAppHotSpotSettings(view.getContext());
        }
    }

}

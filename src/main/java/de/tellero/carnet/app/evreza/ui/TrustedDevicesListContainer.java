/*
 * Hosts the trusted-device rows and passes the enabled state down to every row. bindList rebuilds
 * the list from the manager's current data as a single TrustedDeviceItem.
 */
package de.tellero.carnet.app.evreza.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import de.tellero.carnet.app.evreza.manager.EvreZaManager3;
import de.tellero.carnet.app.evreza.ui.model.TrustedDeviceData;

public class TrustedDevicesListContainer extends LinearLayout {
    ViewGroup trustedDeviceListContainer;

    EvreZaManager3 evreZaManager;

    public TrustedDevicesListContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public final void bindList() {
        final TrustedDeviceData trustedDeviceData = evreZaManager.getTrustedDeviceData();

        // Clearing first means repeated calls replace the row rather than adding another one.
        trustedDeviceListContainer.removeAllViews();
        TrustedDeviceItem trustedDeviceItem = TrustedDeviceItem_.build(getContext());
        trustedDeviceItem.bind(trustedDeviceData);
        trustedDeviceListContainer.addView(trustedDeviceItem);
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        super.setEnabled(isEnabled);

        // Until the subclass has looked up the container, this field is null and only this view's
        // own state changes.
        if (null == trustedDeviceListContainer) {
            return;
        }

        for (int i = 0; i < trustedDeviceListContainer.getChildCount(); i++) {
            trustedDeviceListContainer.getChildAt(i).setEnabled(isEnabled);
        }
    }
}

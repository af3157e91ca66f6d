/*
 * Shared base for the tab screens. It supplies an in-progress check backed by EvreZaManager5, a
 * handler that opens a web portal link, and a helper that reveals the error view. The fields are
 * not assigned here, so they must be set before these members are used.
 */
package de.tellero.carnet.app.evreza;

import android.view.View;

import de.tellero.carnet.app.account.permissions.PermissionBaseTabFragment;
import de.tellero.carnet.app.base.ui.GenericsEmptyStateView;
import de.tellero.carnet.app.evreza.events.EvreZaEvents;
import de.tellero.carnet.app.evreza.manager.EvreZaManager5;
import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.utils.CustomerWebPortalURLAssembler;
import de.tellero.carnet.app.utils.StringFormatter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base class for the EvreZa Tab Fragments
 */
public abstract class EvreZaTabBaseFragment extends PermissionBaseTabFragment {

    EvreZaManager5 uiManager;

    protected StringFormatter stringFormatter;
    protected CustomerWebPortalURLAssembler customerWebPortalURLAssembler;

    protected GenericsEmptyStateView errorContainer;

    protected boolean phonePermissionGranted = false;
    protected boolean neverAskAgain = false;
    protected boolean phonePermissionAsked = false;

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * If a fragment is in progress it should override isInProgressState from {@link PermissionBaseFragment}
     * */
    @Override
    public boolean isInProgressState() {
        // The tab reports in progress exactly when the manager does.
        return uiManager.isInProgress();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EvreZaEvents.ShowWebPortalEvent event) {
        // The event's string resource id is passed to the assembler, and the result is opened as
        // an external link.
        AndroidUtils.openExternalLink(getContext(), customerWebPortalURLAssembler.assembleTotalCodeAndCountryCode(event.linkResourceId));
    }

    protected final void showErrorContainer() {
        // Only shows the container; nothing in this class hides it again.
        errorContainer.setVisibility(View.VISIBLE);
    }
}

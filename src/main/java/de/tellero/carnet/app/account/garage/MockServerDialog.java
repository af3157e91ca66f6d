/*
 * Content view of a dialog for picking a mock server. It receives discovery callbacks and adds one
 * clickable row per discovered server to itemContainer. When discovery ends or fails, it swaps the
 * progress indicator for a reload icon. Choosing a row cancels discovery and hands an ip:port
 * string to the ConfirmListener, as pressing OK in the subclass does. The views, dialog, task and
 * listener are plain fields that must be set before callbacks fire, and callbacks are dropped
 * while the dialog is not showing.
 */
package de.tellero.carnet.app.account.garage;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import de.tellero.carnet.app.account.garage.model.MockServer;
import de.tellero.carnet.app.account.garage.ui.MockServerItemView;
import de.tellero.carnet.app.account.garage.ui.MockServerItemView_;
import de.tellero.carnet.app.base.ui.ProgressIndicatorView;
import de.tellero.carnet.app.pref.DebugPreferences_;

public class MockServerDialog extends RelativeLayout implements MockServerDiscoverTask.MockServerDiscoveryListener, MockServerItemView.MockServerSelectedListener {

    LinearLayout itemContainer;

    ProgressIndicatorView progressIndicator;

    ImageView imgReload;

    EditText editIpPort;

    RelativeLayout container;

    DebugPreferences_ debugPreferences;

    Dialog dialog;
    MockServerDiscoverTask mockServerDiscoverTask;
    ConfirmListener confirmListener;

    public MockServerDialog(Context context) {
        super(context);
    }

    /**
     * Overrides View.isShown to mean that the hosting Dialog is showing, so results arriving after
     * dismissal are ignored.
     */
    @Override
    public boolean isShown() {
        return dialog != null && dialog.isShowing();
    }

    public void setMockUrl(String url) {
        editIpPort.setText(url);
    }

    @Override
    public void onMockServerDiscovered(MockServer mockServer) {
        if (isShown()) {
            MockServerItemView discoveredItemView = MockServerItemView_.build(getContext());
            discoveredItemView.mockServer = mockServer;
            discoveredItemView.mockServerSelectedListener = this;
            discoveredItemView.tvName.setText(mockServer.hostName);
            discoveredItemView.tvUrl.setText(String.format("http://%s:%d", mockServer.ipAddress, mockServer.port));
            discoveredItemView.tvVersion.setText(String.format("Version: %s", mockServer.version));
            // The item view is its own click listener and reports back through the
            // mockServerSelectedListener set above.
            discoveredItemView.container.setOnClickListener(discoveredItemView);
            itemContainer.addView(discoveredItemView);
        }
    }

    @Override
    public void onDiscoveryFinished() {
        if (isShown()) {
            progressIndicator.setVisibility(GONE);
            imgReload.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onDiscoveryFailed() {
        if (isShown()) {
            progressIndicator.setVisibility(GONE);
            imgReload.setVisibility(VISIBLE);
        }
    }

    @Override
    public final void onMockServerSelected(MockServer mockServer) {
        // Discovery stops first so no more rows arrive; the string has no scheme, which
        // LoginConfirmListener adds.
        mockServerDiscoverTask.cancelDiscovery();
        if (confirmListener != null) {
            confirmListener.onConfirm(dialog, editIpPort, String.format("%s:%s", mockServer.ipAddress, mockServer.port));
        }
    }

    public interface ConfirmListener {
        void onConfirm(DialogInterface dialog, View view, String ipAndPort);
    }

    /**
     * Holds only a built dialog view, created through MockServerDialog_ so that its views get
     * bound.
     */
    public static final class Builder {

        MockServerDialog dialog;

        public Builder(Context context) {
            dialog = MockServerDialog_.build(context);
        }

    }

}

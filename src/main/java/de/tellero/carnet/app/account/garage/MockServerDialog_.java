/*
 * Inflates the mock server selection layout into itself and binds its views through the
 * AndroidAnnotations OnViewChangedNotifier. It also wires the OK and reload clicks and moves
 * discovery callbacks onto the UI thread. build() runs the constructor, which registers this view
 * as a listener, then onFinishInflate, which inflates the layout and fires onViewChanged to fill
 * the fields. The reload click starts a new MockServerDiscoverTask whose listener is this object,
 * so its results come back through the overridden callbacks below.
 */
package de.tellero.carnet.app.account.garage;

import android.content.Context;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.garage.model.MockServer;
import de.tellero.carnet.app.account.garage.model.MockServerDiscoveryRequest;
import de.tellero.carnet.app.pref.DebugPreferences_;

import java.util.UUID;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MockServerDialog_
        extends MockServerDialog
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    private MockServerDialog_(Context context) {
        super(context);
        // This instance's notifier is current only while init_ runs, so the registration in init_
        // lands on it; the previous notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static MockServerDialog build(Context context) {
        MockServerDialog_ instance = new MockServerDialog_(context);
        // Called by hand because the view is built in code rather than inflated from XML, so the
        // framework does not call it.
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        debugPreferences = new DebugPreferences_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onFinishInflate() {
        // Guard so that the layout is inflated and the views are bound only once, even if
        // onFinishInflate runs again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.dialog_mock_server_selection, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public void onViewChanged(HasViews hasViews) {
        itemContainer = hasViews.internalFindViewById(R.id.itemContainer);
        progressIndicator = hasViews.internalFindViewById(R.id.progressIndicator);
        imgReload = hasViews.internalFindViewById(R.id.imgReload);
        editIpPort = hasViews.internalFindViewById(R.id.editIpPort);
        container = hasViews.internalFindViewById(R.id.container);
        View view_btOk = hasViews.internalFindViewById(R.id.btOk);
        if (view_btOk != null) {
            view_btOk.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    mockServerDiscoverTask.cancelDiscovery();
                    progressIndicator.setVisibility(View.GONE);
                    if (confirmListener != null) {
                        confirmListener.onConfirm(dialog, editIpPort, editIpPort.getText().toString());
                    }
                }
            }
            );
        }
        if (imgReload != null) {
            imgReload.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Old rows are removed first so that each discovery round lists only its own
                    // replies.
                    itemContainer.removeAllViews();
                    imgReload.setVisibility(View.GONE);
                    progressIndicator.setVisibility(View.VISIBLE);
                    // Each request carries a fresh random UUID as its nonce; the task keeps only
                    // replies that echo it, so replies to other requests are dropped.
                    MockServerDiscoveryRequest request = new MockServerDiscoveryRequest("2.0.84",
                            UUID.randomUUID().toString());
                    mockServerDiscoverTask = new MockServerDiscoverTask(request,
                            debugPreferences.mockserverDiscoveryPort().get(), MockServerDialog_.this);
                    mockServerDiscoverTask.startDiscovery();
                }
            }
            );
        }
    }

    @Override
    public void onMockServerDiscovered(final MockServer mockServer) {
        // Discovery callbacks come from the task's worker thread or timeout thread, so each is
        // posted to the UI thread with zero delay before the superclass touches views.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MockServerDialog_.super.onMockServerDiscovered(mockServer);
            }
        }, 0);
    }

    @Override
    public void onDiscoveryFinished() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MockServerDialog_.super.onDiscoveryFinished();
            }
        }, 0);
    }

    @Override
    public void onDiscoveryFailed() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MockServerDialog_.super.onDiscoveryFailed();
            }
        }, 0);
    }

}

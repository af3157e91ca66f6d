/*
 * Wires a TrustedDeviceItem to its layout and dependencies using the AndroidAnnotations view API.
 * The constructor fills the manager and demonstrator fields. build then inflates
 * view_trusted_device, and the inflation notifies onViewChanged, which looks up the child views,
 * attaches the click listeners and applies the row's own styling. The fields that bind and the
 * click handlers need are set only after build returns.
 */
package de.tellero.carnet.app.evreza.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.demo.Demonstrator_;
import de.tellero.carnet.app.evreza.manager.EvreZaManager4;
import de.tellero.carnet.app.evreza.manager.EvreZaManager;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TrustedDeviceItem_ extends TrustedDeviceItem implements HasViews, OnViewChangedListener {
    /**
     * Guards against inflating the layout twice if onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Private, so instances come only from build, which also performs the inflation.
     */
    private TrustedDeviceItem_(Context context) {
        super(context);
        init_();
    }

    public static TrustedDeviceItem build(Context context) {
        TrustedDeviceItem_ instance = new TrustedDeviceItem_(context);
        // The view is created in code rather than from XML, so the framework does not call
        // onFinishInflate; calling it here is what inflates the layout.
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_trusted_device, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_() {
        // Installs this view's own notifier while registering, so the listener attaches to it
        // rather than to whatever notifier was current. The previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        evreZaManager = EvreZaManager4.getInstance(getContext());
        evreZaUiManager = EvreZaManager.getInstance(getContext());
        demonstrator = Demonstrator_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public void onViewChanged(HasViews hasViews) {
        // Runs once, from onFinishInflate. These assignments must come before afterViews and
        // before any call to bind.
        ivIconStart = (ImageView) hasViews.internalFindViewById(R.id.ivIconStart);
        tvDeregisterLabel = (TextView) hasViews.internalFindViewById(R.id.tvDeregisterLabel);
        tvLongDescription = (TextView) hasViews.internalFindViewById(R.id.tvLongDescription);
        registerContainer = (ViewGroup) hasViews.internalFindViewById(R.id.registerContainer);
        deregisterButton = hasViews.internalFindViewById(R.id.btnDeregister);
        registerButton = hasViews.internalFindViewById(R.id.registerAction);
        {
            View view = hasViews.internalFindViewById(R.id.btnDeregister);
            // A listener is attached only when the layout contains the view.
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onDeregisterClick();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.registerAction);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onRegisterClick();
                    }
                });
            }
        }
        afterViews();
    }

    private void afterViews() {
        {
            setOrientation(LinearLayout.VERTICAL);
        }
        {
            // The minimum height comes from the toolbar_height dimension, truncated from float to
            // int.
            setMinimumHeight((int) getResources().getDimension(R.dimen.toolbar_height));
            setBackground(ContextCompat.getDrawable(getContext(), R.drawable.a_default_background_selector));
        }
    }

    protected void reloadSecureElement() {
        // Moves the manager call onto a background thread with zero delay, so the click handler
        // that calls it returns at once. Any throwable is passed to the default uncaught exception
        // handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0l, "") {
            public void execute() {
                try {
                    TrustedDeviceItem_.super.reloadSecureElement();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}

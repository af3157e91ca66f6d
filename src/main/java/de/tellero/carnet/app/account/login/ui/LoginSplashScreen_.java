/*
 * Extends LoginSplashScreen so the view adds its own layout and fills its image manager and view
 * fields itself. The constructor sets the image manager and registers this view with a private
 * notifier; when inflation finishes, the layout is added once and the notifier calls
 * onViewChanged, which looks up three text views and two image views. These view fields stay null
 * until onFinishInflate has run.
 */
package de.tellero.carnet.app.account.login.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.renderservice.ImageManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class LoginSplashScreen_ extends LoginSplashScreen implements HasViews, OnViewChangedListener {
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LoginSplashScreen_(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Swapping in this view's own notifier makes the next registration attach to it; the
        // previous notifier is returned so it can be put back afterwards.
        OnViewChangedNotifier notifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.imageManager = ImageManager_.getInstance_(getContext());
        // Putting the earlier notifier back leaves the shared current notifier as it was before
        // this constructor ran.
        OnViewChangedNotifier.replaceNotifier(notifier);
    }

    public void onFinishInflate() {
        // The flag makes inflation and field binding happen only once, even if onFinishInflate is
        // called again.
        if (!this.alreadyInflated_) {
            this.alreadyInflated_ = true;
            inflate(getContext(), R.layout.a_view_login_splash, this);
            this.onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override // org.androidannotations.api.view.HasViews
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    public void onViewChanged(HasViews hasViews) {
        this.tvConnecting = (TextView) hasViews.internalFindViewById(R.id.tvConnecting);
        this.tvConnectingVehicle = (TextView) hasViews.internalFindViewById(R.id.tvConnectingVehicle);
        this.tvVehicleName = (TextView) hasViews.internalFindViewById(R.id.tvVehicleName);
        this.imgVehicle = (ImageView) hasViews.internalFindViewById(R.id.imgVehicle);
        this.imgBrandLogo = (ImageView) hasViews.internalFindViewById(R.id.imgBrandLogo);
    }
}

/*
 * Inflates the no-vehicle layout into NoVehicleAvailableView and fills it for the current user.
 * The constructor registers the view with its notifier and takes the account manager from
 * AccountManagerFactory. onFinishInflate inflates once and notifies. onViewChanged then binds the
 * label and the account circle, wires the add-vehicle button to startEnrollmentProcess and writes
 * the user name into both views.
 */
package de.tellero.carnet.app.vehicle.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.state.model.User;
import de.tellero.carnet.app.utils.StringFormatter;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class NoVehicleAvailableView_ extends NoVehicleAvailableView
        implements HasViews, OnViewChangedListener
    {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public NoVehicleAvailableView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Set before inflation, because onViewChanged calls getCurrentUser.
    accountManager = AccountManagerFactory.getAccountManager(getContext());
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
}

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_menu_vehicle_status_no_vehicle_available, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        accountCircleTextView = hasViews.internalFindViewById(R.id.accountImage);
        welcomeLabel = hasViews.internalFindViewById(R.id.welcomeLabel);
        View view_btnAddVehicle = hasViews.internalFindViewById(R.id.btnAddVehicle);
        // Wired only when the button exists in the layout.
        if (view_btnAddVehicle!= null) {
            view_btnAddVehicle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    NoVehicleAvailableView_.startEnrollmentProcess();
                }
            });
        }

        User currentUser = accountManager.getCurrentUser();
        String userName = "";
        // A missing user yields an empty name, so the welcome text and the circle are still set.
        if (currentUser == null) {
            userName = "";
        } else {
            userName = currentUser.getNicknameOrEMailAsFallback();
        }

        // The welcome string resource is formatted with the name from
        // getNicknameOrEMailAsFallback, and the circle shows that same name.
        welcomeLabel.setText(StringFormatter.format(getContext().getString(R.string.Remote_Label_WelcomeNick), userName));
        accountCircleTextView.setText(userName);
    }

}

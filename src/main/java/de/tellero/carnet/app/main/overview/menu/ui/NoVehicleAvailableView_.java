/*
 * Builds the panel shown when no vehicle is available. The build method constructs the view, and
 * the constructor's init_ registers the view as a listener and fetches the account manager. build
 * then calls onFinishInflate, which inflates the layout once and notifies the private notifier.
 * That notification runs onViewChanged, which binds welcomeLabel, wires the add-vehicle button to
 * startEnrollmentProcess and fills in the greeting. The account manager is set in the constructor,
 * so it is ready before onViewChanged reads the current user.
 */
package de.tellero.carnet.app.main.overview.menu.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.state.model.User;
import de.tellero.carnet.app.utils.StringFormatter;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NoVehicleAvailableView_
        extends NoVehicleAvailableView
        implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate call, so a later call skips both the inflation and the
     * notification and only reaches the superclass method.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static NoVehicleAvailableView build(Context context) {
        NoVehicleAvailableView_ instance = new NoVehicleAvailableView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private NoVehicleAvailableView_(Context context) {
        super(context);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_menu_rvs_no_vehicle_available, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @SuppressWarnings({
            "unchecked", "TypeParameterUnusedInFormals"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        welcomeLabel = (TextView) hasViews.internalFindViewById(R.id.welcomeLabel);
        View view_btnAddVehicle = hasViews.internalFindViewById(R.id.btnAddVehicle);
        if (view_btnAddVehicle != null) {
            view_btnAddVehicle.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    NoVehicleAvailableView_.this.startEnrollmentProcess();
                }
            });
        }
        setOrientation(LinearLayout.VERTICAL);
        // Starts empty so the greeting is still formatted, with an empty name, when getCurrentUser
        // returns null.
        String nickname = "";
        User currentUser = accountManager.getCurrentUser();
        if (currentUser != null) {
            nickname = currentUser.getNicknameOrEMailAsFallback();
        }
        welcomeLabel.setText(StringFormatter.format(getContext().getString(R.string.Remote_Label_WelcomeNick), nickname));
    }

    private void init_() {
        // While this view's notifier is swapped in, registerOnViewChangedListener adds the view to
        // that notifier; restoring the previous notifier afterwards leaves any outer view's
        // registrations where they were.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        accountManager = AccountManagerFactory.getAccountManager(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

}

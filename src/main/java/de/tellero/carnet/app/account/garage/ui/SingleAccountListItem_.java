/*
 * Concrete row type that callers create: build runs the constructor, which injects the managers,
 * and then onFinishInflate inflates the row layout. onViewChanged then looks up the child views,
 * wires the more-options button to a bottom sheet menu with select, logout and remove entries, and
 * sets orientation and background. The notifier registered in init_ is what links inflation to
 * onViewChanged, so init_ must run before onFinishInflate.
 */
package de.tellero.carnet.app.account.garage.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.garage.SingleAccountLoginFragment;
import de.tellero.carnet.app.account.garage.events.PersistentUserChangedEvent;
import de.tellero.carnet.app.account.garage.events.ShowSingleAccountLoginEvent;
import de.tellero.carnet.app.account.login.LoginManager_;
import de.tellero.carnet.app.account.login.event.LoginUserInterface;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.fod.FodManager_;
import de.tellero.carnet.app.main.ui.DividerView;
import de.tellero.carnet.app.menu.BottomSheetMenu;
import de.tellero.carnet.app.state.model.PersistentUser;
import de.tellero.carnet.app.utils.StringFormatter_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.greenrobot.eventbus.EventBus;

public final class SingleAccountListItem_
        extends SingleAccountListItem
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating the layout twice if onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * The constructor is private, so build is the only way to get an instance.
     */
    private SingleAccountListItem_(Context context) {
        super(context);
        init_();
    }

    public static SingleAccountListItem build(Context context) {
        SingleAccountListItem_ instance = new SingleAccountListItem_(context);
        // The instance is made with a constructor rather than from XML, so build calls
        // onFinishInflate itself to inflate the layout and look up the views before returning.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as root attaches the layout's children directly to this LinearLayout.
            inflate(getContext(), R.layout.view_list_item_three_dots, this);
            // Calls onViewChanged on this instance, because init_ registered it with this
            // notifier.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The shared current notifier is swapped for this instance's own while the listener is
        // registered, then the previous one is put back. This way the registration lands only on
        // this row's notifier and other views being built keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        accountManager = AccountManagerFactory.getAccountManager(getContext());
        loginManager = LoginManager_.getInstance_(getContext());
        fodManager = FodManager_.getInstance_(getContext());
        stringFormatter = StringFormatter_.getInstance_(getContext(), null);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View>
    T internalFindViewById(int id) {
        // The cast is unchecked, so a view of the wrong type fails with a ClassCastException where
        // the caller assigns the result.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These lookups must finish before afterViews, which uses dividerView.
        tvAccountCircle = ((TextView) hasViews.internalFindViewById(R.id.tvAccountCircle));
        tvLabel = ((TextView) hasViews.internalFindViewById(R.id.tvLabel));
        tvSubLabel = ((TextView) hasViews.internalFindViewById(R.id.tvSubLabel));
        dividerView = ((DividerView) hasViews.internalFindViewById(R.id.divider));
        {
            View view = hasViews.internalFindViewById(R.id.btnMoreOptions);
            // If the layout has no btnMoreOptions view, the row simply has no options menu.
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The user is read from the item when the button is clicked, so the menu
                        // always reflects the last bind call.
                        final SingleAccountListItem item = SingleAccountListItem_.this;
                        BottomSheetMenu.Builder builder = new BottomSheetMenu.Builder();
                        builder.title = item.user.getNicknameOrEMailAsFallback();

                        //select
                        builder.addMenuItem(item.getContext().getString(R.string.Account_Option_SelectAccount), R.drawable.icn_checkmark_c01, new Runnable() {
                            @Override
                            public void run() {
                                // Same steps as the row click in SingleAccountListItem.bind; keep
                                // both in step when changing the login flow.
                                item.loginManager.selectedKnownUser = item.user;
                                if (item.user.isLoggedIn()) {
                                    EventBus.getDefault().post(new LoginUserInterface.StartLoginProcess());
                                    item.loginManager.loginStage = item.user.getStage();
                                    item.loginManager.accountManager.loginPersistentUser(item.user);
                                } else {
                                    EventBus.getDefault().post(new ShowSingleAccountLoginEvent(SingleAccountLoginFragment.UsageContext.LOGIN_PERSISTENT_USER_FROM_MEMORY));
                                }
                            }
                        });
                        //logout
                        if(item.user.isLoggedIn()) {
                            // The logout entry is added only for a logged-in user; confirming it
                            // logs the user out and posts PersistentUserChangedEvent so that
                            // subscribers can refresh.
                            builder.addMenuItem(item.getContext().getString(R.string.Login_BTN_Topbar_Logout), R.drawable.icn_user_c01, new Runnable() {
                                @Override
                                public void run() {
                                    item.showConfirmDialog(
                                            item.getResources().getString(R.string.Login_Popup_Title_Logout),
                                            item.stringFormatter.getString(R.string.Login_Popup_Text, item.user.getNicknameOrEMailAsFallback()),

                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    item.accountManager.logoutUser(item.user);
                                                    EventBus.getDefault().post(new PersistentUserChangedEvent());
                                                }
                                            }
                                    );
                                }
                            });
                        }
                        //remove
                        builder.addMenuItem(item.getContext().getString(R.string.Account_Label_RemoveFromList), R.drawable.icn_notific_close_c01, new Runnable() {
                            @Override
                            public void run() {
                                // Confirming removal first removes the user's data through the FOD
                                // manager, then removes the user from the account manager, and
                                // only then posts PersistentUserChangedEvent.
                                item.showConfirmDialog(
                                        item.getResources().getString(R.string.Login_PopUpTitle_RemoveAccounts),
                                        item.getResources().getString(R.string.Login_PopUpText_RemoveAccounts, item.user.getEmail()),
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                item.fodManager.removeDataForUser(item.user);
                                                item.accountManager.removeUsers(new PersistentUser[]{item.user});
                                                EventBus.getDefault().post(new PersistentUserChangedEvent());
                                            }
                                        }
                                );
                            }
                        });

                        // Menu items appear in the order they were added: select, then logout when
                        // present, then remove.
                        builder.show();
                    }
                });
            }
        }
        afterViews();
    }

    private void afterViews() {
        // Needs a divider view in the layout; the orientation and background set here apply to the
        // whole row.
        dividerView.setIndentDivider(true);
        setOrientation(LinearLayout.VERTICAL);
        setBackground(ContextCompat.getDrawable(getContext(), R.drawable.a_default_background_selector));
    }

}

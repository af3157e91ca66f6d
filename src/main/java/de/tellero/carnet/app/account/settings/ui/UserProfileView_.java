/*
 * Completes the profile header: during construction it takes the account, demo, profile update and
 * analytics managers. On inflation it adds the profile information layout once and binds the
 * badge, nickname and edit icon views. Tapping the edit icon opens an input dialog prefilled with
 * the shown nickname or email. A submitted value is written into the held profile, shown at once,
 * handed to the update manager for an asynchronous save, and tracked in analytics.
 */
package de.tellero.carnet.app.account.settings.ui;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.profile.UserProfileUpdateManager_;
import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.base.ui.AccountCircleTextView;
import de.tellero.carnet.app.demo.Demonstrator_;
import de.tellero.carnet.app.main.dialogs.InputDialog;
import de.tellero.carnet.app.utils.validation.MinLengthValidator;
import de.tellero.carnet.app.utils.validation.NonSpecialCharactersValidator;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class UserProfileView_
        extends UserProfileView
        implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public UserProfileView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The notifier is current only while init_ runs, and the previous one is restored so that
        // later views keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        init_();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_() {
        Context context_ = getContext();
        // All managers are set before inflation, so updateUI and the event handlers can use them
        // once the views are bound.
        accountManager = AccountManagerFactory.getAccountManager(context_);
        demonstrator = Demonstrator_.getInstance_(context_);
        userProfileUpdateManager = UserProfileUpdateManager_.getInstance_(context_);
        analyticsManager = AnalyticsManager_.getInstance_(context_);
    }

    @Override
    public void onFinishInflate() {
        // Guarded so that a repeated onFinishInflate does not inflate the layout again.
        if (! alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_user_profile_information, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; the caller's declared type must match the view in the layout.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        accountCircleTextView = ((AccountCircleTextView)hasViews.internalFindViewById(R.id.tvAccountCircleImage));
        tvUserNickname = ((TextView)hasViews.internalFindViewById(R.id.tvUserNickname));
        ivEditUserNicknameIcon = ((ImageView)hasViews.internalFindViewById(R.id.ivEditUserNicknameIcon));
        // The click handler is attached only if the layout contains the edit icon.
        if (ivEditUserNicknameIcon != null) {
            ivEditUserNicknameIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    final UserProfileView_ profileView = UserProfileView_.this;
                    // bind must have run before a tap, since userProfile is null until then. The
                    // input is text of at most 32 characters, checked by a minimum-length
                    // validator and a no-special-characters validator, each given its message from
                    // resources.
                    new InputDialog.Builder(profileView.getContext())
                            .setConfirmButtonText(R.string.Overall_BTN_Save)
                            .setTitle(R.string.Account_PopupTitle_Nickname)
                            .setTextInputType(InputType.TYPE_CLASS_TEXT)
                            .setInputText(profileView.userProfile.getNicknameOrEMailAsFallback())
                            .setMaxLength(32)
                            .addInputValidator(new MinLengthValidator(profileView.getResources().getString(R.string.Textfield_Verification_Empty)))
                            .addInputValidator(new NonSpecialCharactersValidator(profileView.getResources().getString(R.string.Textfield_Verification_SpecialSigns)))
                            .setInputDialogCallback(new InputDialog.InputDialogCallback() {

                                @Override
                                public final void onInputSubmitted(String newUserNickName) {
                                    final UserProfileView_ this_ = profileView;
                                    // The nickname is changed and rebound before the save is
                                    // requested, so the new name shows without waiting for its
                                    // result.
                                    this_.userProfile.setNickname(newUserNickName);
                                    this_.bind(this_.userProfile);
                                    this_.userProfileUpdateManager.updateUserProfileAsync(this_.userProfile, R.string.Task_Nickname_Save);
                                    profileView.analyticsManager.fireSaveNewUserNameEvent();
                                }
                            })
                            .dialog.show();
                    // Fired when the dialog opens, apart from the save event fired on submit.
                    profileView.analyticsManager.fireEditUserNameEvent();
                }
            });
        }
    }
}

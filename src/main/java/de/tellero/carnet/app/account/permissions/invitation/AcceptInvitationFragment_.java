/*
 * Supplies the runtime wiring for AcceptInvitationFragment. onCreate reads invitationType from the
 * arguments and fetches the managers and services, onCreateView inflates the layout, and
 * onViewChanged binds views, attaches click listeners and either starts the preload or shows the
 * terms screen. It also overrides preloadTermsAndConditions and acceptInvitation to run as
 * AndroidAnnotations background tasks, and the two screen-switching methods to run on the UI
 * thread, so the screen switches those tasks trigger happen on the UI thread. FragmentBuilder_
 * creates it with arguments, using the same key that onCreate reads.
 */
package de.tellero.carnet.app.account.permissions.invitation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.consent.service.TermsAndConditionsService_;
import de.tellero.carnet.app.account.login.ui.ClickableTextViewCheckBox;
import de.tellero.carnet.app.account.permissions.events.ShowStartFragmentEvent;
import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.evreza.manager.EvreZaManager;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.StringLocalizer_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.greenrobot.eventbus.EventBus;

public final class AcceptInvitationFragment_ extends AcceptInvitationFragment implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Root view between onCreateView and onDestroyView; while it is null, internalFindViewById
     * returns null for every id.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-fragment store for getBean and putBean, keyed by class; a class that was never put
     * returns null.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is installed for the duration of onCreate so the registration
        // below lands on it, and the previous notifier is restored at the end.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        {
            Bundle args_ = getArguments();
            // Without arguments or without the key, invitationType stays null. It then takes the
            // non-digital-key branches for texts and the loading message, the digital-key task
            // string in preloadTermsAndConditions, and the acceptInvitation path on the accept
            // button.
            if (args_ != null) {
                if (args_.containsKey("invitationType")) {
                    invitationType = (InvitationType) args_.getSerializable("invitationType");
                }
            }
        }
        // Dependencies are assigned before super.onCreate, so they are already set when the base
        // class's onCreate runs.
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        invitationManager = InvitationManager_.getInstance_(getActivity());
        uiManager = EvreZaManager.getInstance(getActivity());
        termsAndConditionsService = TermsAndConditionsService_.getInstance_(getActivity(), this);
        stringLocalizer = StringLocalizer_.getInstance_(getActivity());
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id)
    {
        return (contentView_ == null)? null : ((T) contentView_.findViewById(id));
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        // A view supplied by the superclass wins; otherwise the layout is inflated without
        // attaching it to the container, leaving attachment to the fragment framework.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_accept_invitation, container, false);
        }
        return contentView_;
    }

    @Override
    public final void onDestroyView() {
        // Only view references are cleared; invitationType, consentData and the flags survive, so
        // a recreated view can resume where it left off.
        super.onDestroyView();
        this.contentView_ = null;
        this.loadingScreen = null;
        this.termsAndConditionsScreen = null;
        this.acceptInvitationButton = null;
        this.cancelLoadingButton = null;
        this.cancelConfirmButton = null;
        this.loadingText = null;
        this.termsAndConditionsTitle = null;
        this.termsAndConditionsDesc = null;
        this.acceptInvitationCheckbox = null;
        this.termsOfUse = null;
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged once the view exists, and that is where views are bound and the
        // flow starts.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AcceptInvitationFragment_.FragmentBuilder_ builder()
    {
        return new AcceptInvitationFragment_.FragmentBuilder_();
    }

    @Override
    public final <T> T getBean(Class<T> beanClass)
    {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public final <T> void putBean(Class<T> beanClass, T bean)
    {
        beans_.put(beanClass, bean);
    }

    @Override
    public final void onViewChanged(HasViews hasViews)
    {
        // Each lookup returns null if the id is missing from the layout or no view exists yet.
        loadingScreen = ((RelativeLayout) hasViews.internalFindViewById(R.id.loadingScreen));
        termsAndConditionsScreen = ((RelativeLayout) hasViews.internalFindViewById(R.id.termsAndConditionsScreen));
        acceptInvitationButton = ((Button) hasViews.internalFindViewById(R.id.btnAcceptInvitation));
        cancelLoadingButton = ((Button) hasViews.internalFindViewById(R.id.btnCancelLoading));
        cancelConfirmButton = ((Button) hasViews.internalFindViewById(R.id.btnCancelConfirm));
        loadingText = ((TextView) hasViews.internalFindViewById(R.id.tvLoadingText));
        termsAndConditionsTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTermsAndConditionsTitle));
        termsAndConditionsDesc = ((TextView) hasViews.internalFindViewById(R.id.tvTermsAndConditionsDesc));
        acceptInvitationCheckbox = ((ClickableTextViewCheckBox) hasViews.internalFindViewById(R.id.acceptInvitationCheckBox));
        termsOfUse = ((ClickableTextViewCheckBox) hasViews.internalFindViewById(R.id.termsOfUse));
        // Both cancel buttons share the static onCancelClick, which posts a back-press event.
        if (cancelConfirmButton != null) {
            cancelConfirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCancelClick();
                }
            });
        }
        if (cancelLoadingButton != null) {
            cancelLoadingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCancelClick();
                }
            });
        }
        if (acceptInvitationButton != null) {
            acceptInvitationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Secondary-user invitations are accepted at once through invitationManager
                    // with the pending invitation and the loaded consent data, without a loading
                    // screen. The pending invitation is then cleared and the start screen is
                    // requested, while every other type goes through the background
                    // acceptInvitation.
                    if (invitationType == InvitationType.SECONDARY_USER) {
                        invitationManager.acceptInvitation(invitationManager.invitationPendingForAccept, consentData);
                        invitationManager.invitationPendingForAccept = null;
                        EventBus.getDefault().post(new ShowStartFragmentEvent());
                        return;
                    }
                    acceptInvitation();
                }
            });
        }

        if (invitationType == InvitationType.DIGITAL_KEY) {
            termsAndConditionsTitle.setText(stringLocalizer.getLocalizedString(R.string.DKY_Title_DKYAGB));
            termsAndConditionsDesc.setText(stringLocalizer.getLocalizedString(R.string.DKY_Text_DKYAGB_Desc));
            acceptInvitationButton.setText(stringLocalizer.getLocalizedString(R.string.DKY_Invitation_BTN_Accept));
        } else {
            termsAndConditionsTitle.setText(stringLocalizer.getLocalizedString(R.string.SU_Invitation_Popup_Title_AGB));
            termsAndConditionsDesc.setText(stringLocalizer.getLocalizedString(R.string.SU_Invitation_Popup_Text_AGB));
            acceptInvitationButton.setText(stringLocalizer.getLocalizedString(R.string.SU_Invitation_Popup_BTN_Accept));
        }
        cancelConfirmButton.setText(stringLocalizer.getLocalizedString(R.string.Overall_BTN_Cancel));

        // On first creation the loading screen with a cancel button is shown and the preload
        // starts; once the terms screen has been shown, a recreated view goes straight to it.
        if (!isTermsAndConditionsLoaded) {
            int message = invitationType == InvitationType.DIGITAL_KEY ? R.string.DKY_Text_LoadingAGB : R.string.SU_Invitation_Text_LoadingAGB;
            showLoadingScreen(message, true);
            preloadTermsAndConditions();
            return;
        }
        showTermsAndConditionsScreen();
    }

    @Override
    final void hideLoadingScreenAndShowTermsAndConditionsScreen() {
        // Runs the superclass version on the UI thread with no delay, because the background
        // preload and accept tasks call this method.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AcceptInvitationFragment_.super.hideLoadingScreenAndShowTermsAndConditionsScreen();
            }
        }, 0L);
    }

    @Override
    final void showLoadingScreen(final int messageId, final boolean showCancel) {
        // The screen change is queued on the UI thread rather than run inline, so a background
        // caller such as acceptInvitation carries on without waiting for it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AcceptInvitationFragment_.super.showLoadingScreen(messageId, showCancel);
            }
        }, 0L);
    }

    @Override
    final void acceptInvitation() {
        // Runs under the id writeConsent, which handleBackPress cancels; any exception is handed
        // to the default uncaught handler instead of being lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("writeConsent", 0L, "") {
            @Override
            public void execute() {
                try {
                    AcceptInvitationFragment_.super.acceptInvitation();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    final void preloadTermsAndConditions() {
        // Runs under the id preload after a 1000 ms delay. The two-second deadline is taken only
        // when the task starts, so the loading screen stays up for at least about three seconds
        // after onViewChanged.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("preload", 1000L, "") {
            @Override
            public void execute() {
                try {
                    AcceptInvitationFragment_.super.preloadTermsAndConditions();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds an AcceptInvitationFragment_, returned as its base type, and stores arguments under
     * the same invitationType key that onCreate reads.
     */
    public static final class FragmentBuilder_ extends FragmentBuilder<AcceptInvitationFragment_.FragmentBuilder_, AcceptInvitationFragment> {


        @Override
        public final AcceptInvitationFragment build() {
            AcceptInvitationFragment_ fragment_ = new AcceptInvitationFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public final AcceptInvitationFragment_.FragmentBuilder_ invitationType(InvitationType invitationType) {
            // The value is stored as Serializable and cast back in onCreate, so the key string
            // must be identical in both places.
            args.putSerializable("invitationType", invitationType);
            return this;
        }


    }

}

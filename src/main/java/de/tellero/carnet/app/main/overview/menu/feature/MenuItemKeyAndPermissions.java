/*
 * A main-menu entry that counts pending invitation and key items and opens the permissions screen
 * when tapped. updateState is the central method: it runs from setupViews and from EventBus data
 * events. It shows a syncing state while invitation work runs, and otherwise puts the sum of
 * invitation badges and confirmed keys into the badge and second label. For eligible users,
 * updateBadgeCounterIfSpeech then asks the consent service asynchronously, may add one to the
 * badge and may post a notification once. badgeCount is shared between the synchronous count and
 * those callbacks.
 */
package de.tellero.carnet.app.main.overview.menu.feature;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.consent.model.CheckConsentResponse;
import de.tellero.carnet.app.account.consent.service.DocumentConsentService;
import de.tellero.carnet.app.account.permissions.PermissionMainFragment;
import de.tellero.carnet.app.account.permissions.PermissionMainFragment_;
import de.tellero.carnet.app.account.permissions.PermissionManager;
import de.tellero.carnet.app.account.permissions.invitation.InvitationManager;
import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.evreza.manager.EvreZaManager;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.overview.menu.base.MenuItemBadgeView;
import de.tellero.carnet.app.pref.AppPreferences_;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.sync.DataChangedEvent;
import de.tellero.carnet.app.sync.DataSyncRequestEvent;

import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MenuItemKeyAndPermissions extends MenuItemBadgeView {

    /**
     * Not set by the constructor; it is filled through member injection and used only for the
     * speech-consent check.
     */
    DocumentConsentService documentConsentService;

    PermissionManager permissionManager;
    InvitationManager invitationManager;
    EvreZaManager evreZaUiManager;
    AppPreferences_ appPreferences;
    AccountManager accountManager;

    /**
     * The count last written to the badge. The speech check reads it as its base, so it must be
     * stored before that check starts.
     */
    private int badgeCount = 0;
    /**
     * Tag passed with a random id to notify, so every speech-consent notification shares this tag.
     */
    private final String CONSENT_SPEECH_NOTIFICATIONS_TAG = "connect-speech-consent-notification";

    public MenuItemKeyAndPermissions(Context context) {
        super(context);
    }

    private boolean isInSync() {
        // Either an invitation sync or a running invitation operation makes updateState show the
        // syncing state instead of counts.
        return dataSyncManager.isSyncInProgressForService(Service.USER_INVITATION) || invitationManager.invitationOperationInProgress;
    }

    final void setupViews() {
        initIconAndMainLabel(R.drawable.icn_my_authorizations_03_c01,
                             getContext().getString(R.string.DKY_Menuitem));
        updateState();
    }

    private void updateState() {
        if (isInSync()) {
            setInSyncState();
        } else {
            // Example: 2 pending invitations and 1 confirmed key give 3, which selects the plural
            // status text below.
            int badgeCountTmp = invitationManager.getBadgeCount() + evreZaUiManager.countConfirmedKeys();
            String textLine2 = null;

            // Exactly one item uses the singular text. Zero leaves textLine2 null, so the second
            // line is set to null.
            if (badgeCountTmp == 1) {
                String label = stringFormatter.getString(R.string.WOB_Status_DKY2, badgeCountTmp);
                textLine2 = label;
            }

            if (badgeCountTmp > 1) {
                String label = stringFormatter.getString(R.string.WOB_Status_DKY1, badgeCountTmp);
                textLine2 = label;
            }
            // The synchronous total is saved first, because updateBadgeCounterIfSpeech builds on
            // badgeCount and may later raise it by one.
            badgeCount = badgeCountTmp;
            setBadgeCounter(badgeCountTmp);
            updateBadgeCounterIfSpeech();

            // The alternate icon is used only for a primary user whose current vehicle offers
            // EvreZa. The null check stops getMetadata from being called when no vehicle is
            // selected.
            boolean isMuc = accountManager.isPrimaryUser() && dataSyncManager.getCurrentVehicle() != null &&
                    dataSyncManager.getCurrentVehicle().getMetadata().getFeatureEvreZa().isAvailable();

            if (isMuc) {
                initIconAndMainLabel(R.drawable.icn_my_authorizations_02_c01, getContext().getString(R.string.DKY_Menuitem));
            } else {
                initIconAndMainLabel(R.drawable.icn_my_authorizations_03_c01, getContext().getString(R.string.DKY_Menuitem));
            }
            setTextLine2(textLine2);
        }
    }

    private void updateBadgeCounterIfSpeech() {
        boolean isGuestUser = accountManager.getCurrentUser().getActiveVehicleMetadata().isGuestUser();
        // The consent check is skipped for guest users, when no vehicle is selected, and when the
        // vehicle lacks speech consent.
        boolean speechAvailable = dataSyncManager.getCurrentVehicle() != null
                && dataSyncManager.getCurrentVehicle().getMetadata().getFeatureSpeechConsent().hasSpeechConsent && !isGuestUser;
        if (speechAvailable) {
            // Snapshot taken before the asynchronous call so the callback adds to this update's
            // count. For example, a base of 2 becomes 3 when consent is required.
            final int baseCount = badgeCount;
            documentConsentService.checkConsent(documentConsentService.getSpeechDocumentKey(), false, new DocumentConsentService.Callback() {
                @Override
                public void onSuccess(Object result) {
                    CheckConsentResponse response = (CheckConsentResponse) result;
                    int totalCount = baseCount;
                    if (response.isConsentRequired()) {
                        ++totalCount;
                        NotificationManager notificationManager = getNotificationManager();
                        // The preference flag allows the notification only the first time consent
                        // is found required; later checks only adjust the badge.
                        if (!appPreferences.speechConsentNotificationAlreadyShown().get()) {
                            String channelId = getContext().getString(R.string.Overall_Title_Car_Net_Short);
                            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getContext(), channelId)
                                    .setSmallIcon(R.drawable.ic_stat_notification)
                                    .setColor(ContextCompat.getColor(getContext(), R.color.seat_orange))
                                    .setContentTitle(getContext().getString(R.string.SEATconnect_SpeechConsent_Title))
                                    .setContentText(getContext().getString(R.string.alert_speech_consent))
                                    .setAutoCancel(true).setOnlyAlertOnce(true)
                                    .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
                            int id = (new Random()).nextInt();
                            // Notification channels exist only from Android O. The channel id
                            // doubles as its name, and the channel is created with minimum
                            // importance before notifying.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                NotificationChannel notificationChannel = new NotificationChannel(channelId,channelId, NotificationManager.IMPORTANCE_MIN);
                                notificationManager.createNotificationChannel(notificationChannel);
                            }
                            notificationManager.notify(CONSENT_SPEECH_NOTIFICATIONS_TAG, id, notificationBuilder.build());

                            appPreferences.speechConsentNotificationAlreadyShown().put(true);
                        }
                    }
                    setBadgeCounter(totalCount);
                    badgeCount = totalCount;
                }

                @Override
                public void onError() {
                    // On failure the check is repeated with true as the second argument. A
                    // required consent there raises the badge but posts no notification, and a
                    // second failure leaves the synchronous count in place.
                    documentConsentService.checkConsent(documentConsentService.getSpeechDocumentKey(), true, new DocumentConsentService.Callback() {
                        @Override
                        public void onSuccess(Object result) {
                            CheckConsentResponse response = (CheckConsentResponse) result;
                            int totalCount = baseCount;
                            if (response.isConsentRequired()) {
                                ++totalCount;
                            }
                            setBadgeCounter(totalCount);
                            badgeCount = totalCount;
                        }

                        @Override
                        public void onError() {

                        }
                    });
                }
            });
        }
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager) getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Ignored unless isClickEventEnabled. Otherwise three EventBus posts disable further menu
     * clicks, show the toolbar and ask the host to display the permissions fragment.
     */
    final void onMenuItemClicked() {
        if (isClickEventEnabled) {
            EventBus.getDefault().post(new Main.DisableMenuItemClickEvent());
            EventBus.getDefault().post(new Main.ShowToolbarEvent());
            PermissionMainFragment fragment = PermissionMainFragment_.builder().build();
            EventBus.getDefault().post(new Main.ShowFragmentEvent(fragment, PermissionMainFragment.TAG));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataChangedEvent event) {
        updateState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataSyncRequestEvent dataSyncEvent) {
        // Only sync requests for user invitations refresh the item, which then typically shows the
        // syncing state.
        if (dataSyncEvent.isDataSyncForService(Service.USER_INVITATION)) {
            updateState();
        }
    }
}

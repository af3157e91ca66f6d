/*
 * Static helpers that each build a ConfirmDialog with fixed string resources, attach buttons and
 * show it right away. Callers pass in the Runnables that buttons run, so what happens on a press
 * is decided by the caller. A few buttons act on their own instead: one posts a fragment event on
 * the default EventBus, and others open system settings through AndroidUtils. The class keeps no
 * state, and the one method that reads app data takes the current vehicle's metadata from the
 * DataSyncManager it is given.
 */
package de.tellero.carnet.app.utils;

import android.content.Context;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.features.Feature;
import de.tellero.carnet.app.main.dialogs.ConfirmDialog;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.search.model.calendar.AppointmentGeoModel;
import de.tellero.carnet.app.persnavi.personalization.MyDestinationsTabFragment;
import de.tellero.carnet.app.persnavi.personalization.MyDestinationsTabFragment_;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.vehicle.VehicleUtil;

import org.greenrobot.eventbus.EventBus;

public class Dialogs
{
    public static void showMaxNumberOfDestinationsReachedDialog(final Context context)
    {
        new ConfirmDialog.Builder(context)
                .setTitle(R.string.Splitview_Popup_Title_POIHistoryFull)
                .setMessage(R.string.Splitview_Popup_Text_POIHistoryFull)
                .addButton(R.string.Splitview_BTN_DestinationHistory, true, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The destinations fragment is built through
                        // MyDestinationsTabFragment_.builder() and is not shown here; it is posted
                        // with its TAG so that whichever subscriber handles Main.ShowFragmentEvent
                        // on the default bus can display it.
                        MyDestinationsTabFragment destinationsTabFragment = MyDestinationsTabFragment_.builder().build();
                        EventBus.getDefault().post(new Main.ShowFragmentEvent(destinationsTabFragment, MyDestinationsTabFragment.TAG));
                    }
                })
                .addButton(R.string.Overall_BTN_Cancel, false, new Runnable()
                {
                    // Cancel is given an empty Runnable, so pressing it triggers no action of its
                    // own.
                    @Override
                    public void run()
                    {

                    }
                })
                .show();
    }

    /**
     * The first Runnable is tied to the delay option and the second to the disable option, so
     * swapping the arguments swaps what the buttons do.
     */
    public static void showTimerIsInThePastDialog(final Context context, final Runnable proceedRunnable, final Runnable removeRunnable)
    {
        new ConfirmDialog.Builder(context)
                .setMessage(R.string.RAH_Popup_Desc_InPast)
                .setTitle(R.string.RAH_Popup_Title_InPast)
                .addButton(R.string.RAH_Popup_Option_Delay, true, proceedRunnable)
                .addButton(R.string.RAH_Popup_Option_Disable, false, removeRunnable)
                .show();
    }

    public static void showLocationPermissionDeniedDialog(final Context context)
    {
        // Only the settings button has an action, which opens this app's settings screen; cancel
        // is added without a Runnable.
        new ConfirmDialog.Builder(context)
                .setTitle(R.string.Error_PopupTitle_GeoCDPositionAllow)
                .setMessage(R.string.Error_Popup_GeoCDPositionAllow)
                .addButton(R.string.Remote_BTN_Settings, true, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        AndroidUtils.openAppSettingsScreen(context);
                    }
                })
                .addButton(R.string.Overall_BTN_Cancel)
                .show();
    }

    public static void showGPSDisabledDialog(final Context context)
    {
        // Same shape as the permission dialog, but the settings button opens the system location
        // source settings instead of the app settings.
        new ConfirmDialog.Builder(context)
                .setTitle(R.string.Error_PopupTitle_GeoCDPosition)
                .setMessage(R.string.Error_Popup_GeoCDPosition_Android)
                .addButton(R.string.Remote_BTN_Settings, true, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        AndroidUtils.openLocationSourceSettings(context);
                    }
                })
                .addButton(R.string.Overall_BTN_Cancel)
                .show();
    }

    /**
     * Single-button notice with no action attached to its button.
     */
    public static void showCdpPendingPopup(final Context context)
    {
        new ConfirmDialog.Builder(context)
                .setTitle(R.string.Generic_Popup_CDP_Pending_Title)
                .setMessage(R.string.Generic_Popup_CDP_Pending_Text)
                .addButton(R.string.Generic_Popup_CDP_Pending_BTN)
                .show();
    }

    public static void showLastParkingPositionDisabledDialog(final Context context, DataSyncManager dataSyncManager)
    {
        // Requires a current vehicle, since its metadata is read without a null check; a null
        // reason means no specific cause was found.
        Feature.DisabledTextKeys notFoundReason = VehicleUtil.getLastParkingPositionNotFoundReason(dataSyncManager.getCurrentVehicle().getMetadata());

        // When no reason is found, the generic no-parking-position title and text are used, so the
        // dialog always has something to show.
        if (notFoundReason == null) {
            notFoundReason = new Feature.DisabledTextKeys(R.string.Map_Overlay_Title_NoLPP, R.string.Map_Overlay_Text_NoLPP);
        }

        int title = notFoundReason.getTitleStringResourceId();
        int body = notFoundReason.getMessageStringResourceId();

        // The reason's title and message are joined into one body separated by a newline, because
        // the dialog's own title is always the generic one; in the fallback case the generic title
        // therefore appears twice, as the title and as the first body line.
        String titleAndBody = context.getString(title).concat("\n" + context.getString(body));

        new ConfirmDialog.Builder(context)
                .setTitle(R.string.Map_Overlay_Title_NoLPP)
                .setMessage(titleAndBody)
                .addButton(R.string.Overall_BTN_Okay, true)
                .show();
    }

    public static void showDeleteDestinationDialog(final Context context, String textValue, Runnable onDeleteConfirmedRunnable)
    {
        // The caller's text becomes the title; only the okay button runs the delete Runnable, and
        // cancel has no action.
        new ConfirmDialog.Builder(context)
                .setTitle(textValue)
                .setMessage(R.string.Fav_Popup_Desc_Delete)
                .addButton(R.string.Overall_BTN_Okay, true, onDeleteConfirmedRunnable)
                .addButton(R.string.Overall_BTN_Cancel)
                .show();
    }

    public static void showMemoryExceededDialogForHomeOrWork(final Context context, String text, Runnable onOkRunnable, Runnable onCancelRunnable)
    {
        // The message text is supplied by the caller, and the rename button runs onOkRunnable.
        new ConfirmDialog.Builder(context)
                .setTitle(R.string.PSO_Popup_Title_FavMemoryFull)
                .setMessage(text)
                .addButton(R.string.PSO_Favorites_BTN_Rename, true, onOkRunnable)
                .addButton(R.string.Overall_BTN_Cancel, false, onCancelRunnable)
                .show();
    }

    public static void showMemoryExceededDialogForFavorites(final Context context, Runnable onOkRunnable)
    {
        // A single okay button, which runs onOkRunnable.
        new ConfirmDialog.Builder(context)
                .setTitle(R.string.PSO_Popup_Title_FavMemoryFull)
                .setMessage(R.string.PSO_Popup_Desc_FavMemoryFull)
                .addButton(R.string.Overall_BTN_Okay, true, onOkRunnable)
                .show();
    }


    public static void showReminderWarningDialog(Context navi, Runnable proceedRunnable, Runnable removealRunnable, final AppointmentGeoModel appointment)
    {
        // Three buttons: proceed and remove run the caller's Runnables, and cancel has none.
        new ConfirmDialog.Builder(navi)
                .setTitle(R.string.TM_Reminder_Popup_Title_AppInTour)
                .setMessage(R.string.TM_Reminder_Popup_Text_AppInTour)
                .addButton(R.string.TM_Reminder_Popup_BTN_Proceed, true, proceedRunnable)
                .addButton(R.string.TM_Reminder_Popup_BTN_Remove, false, removealRunnable)
                .addButton(R.string.Overall_BTN_Cancel, false)
                .show();
    }
}

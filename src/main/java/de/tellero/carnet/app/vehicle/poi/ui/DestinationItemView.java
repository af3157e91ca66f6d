/*
 * Renders one row of the destination list: the name, the address, a status line with date and
 * time, and either a remove button in edit mode or a more-options button. Its views, colors and
 * managers are not set here; the DestinationItemView_ subclass fills them before any bind. bind
 * derives the background, texts and colors from the destination, its fetch status and the
 * DestinationManager's deletion state, and it runs again whenever a deletion mark changes. Outside
 * edit mode, a tap on the row closes the current fragment, switches to the map tab and selects the
 * destination in the SearchManager.
 */
package de.tellero.carnet.app.vehicle.poi.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.storage.pso.PersonalizationManager;
import de.tellero.carnet.app.main.dialogs.ConfirmDialog;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.search.SearchManager;
import de.tellero.carnet.app.main.search.model.poi.DestinationGeoModel;
import de.tellero.carnet.app.main.ui.DividerView;
import de.tellero.carnet.app.utils.StringFormatter;
import de.tellero.carnet.app.vehicle.poi.DestinationManager;
import de.tellero.carnet.app.vehicle.poi.adapter.DestinationAdapter;
import de.tellero.carnet.app.vehicle.poi.model.Destination;
import de.tellero.carnet.app.vehicle.tourimport.TourImportManager;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DestinationItemView extends DestinationBaseItemView<DestinationAdapter.DestinationItemViewModel>
        implements View.OnClickListener {

    /**
     * Kept from the last bind so onClick and the click handlers in the subclass can rebind with
     * the same mode.
     */
    boolean isInEditMode;

    /**
     * The destination last bound; every click handler acts on it.
     */
    Destination destination;

    StringFormatter stringFormatter;
    DestinationManager destinationManager;
    TourImportManager tourImportManager;
    PersonalizationManager personalizationManager;
    SearchManager searchManager;

    TextView tvDestinationName;
    TextView tvDestinationAddress;
    TextView tvDestinationTimestamp;
    TextView btnDestinationRemove;
    ImageView btnMoreOptions;
    DividerView dividerBottom;

    @Override
    public final void bind(DestinationAdapter.DestinationItemViewModel model, boolean isInEditMode) {
        // The divider is indented unless the row is the last of its month, so the final row of
        // each month gets a full-width divider.
        bind(model.destination, isInEditMode);
        dividerBottom.setIndentDivider(!model.isLastOfMonth);
    }

    /**
     * Resolved once per view in the subclass's init_ and reused on every bind.
     */
    int colorBlue600;
    int colorBlue200;
    int colorGrey400;
    int colorGrey200;

    /**
     * These shared formatters use locale-dependent medium-date and short-time styles.
     */
    private static DateTimeFormatter dateFormatter = DateTimeFormat.mediumDate();
    private static DateTimeFormatter timeFormatter = DateTimeFormat.shortTime();

    public DestinationItemView(Context context) {
        super(context);
    }

    /**
     * The views and destinationManager must already be set, because this method reads them all.
     */
    public final void bind(Destination destination, boolean isInEditMode) {
        this.destination = destination;
        this.isInEditMode = isInEditMode;

        // Edit mode drops the selector background, which matches onClick ignoring taps in that
        // mode.
        if (isInEditMode) {
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.a_transparent));
        } else {
            setBackgroundResource(R.drawable.a_default_background_selector);
        }

        tvDestinationName.setText(destination.getNameOrAddress());
        if (destination.hasAddress()) {
            tvDestinationAddress.setText(destination.getAddress().getFormattedAddressSingleLine());
            // This color can be overridden by the deletion-state branch further down.
            tvDestinationAddress.setTextColor(colorBlue600);
        } else {
            tvDestinationAddress.setText(R.string.TM_Label_NoAdress);
            tvDestinationAddress.setTextColor(colorGrey400);
        }
        btnDestinationRemove.setVisibility(isInEditMode ? View.VISIBLE : View.GONE);
        btnMoreOptions.setVisibility(isInEditMode ? View.GONE : View.VISIBLE);

        // When there is no last-change time, both date and time show the no-data placeholder.
        String dateStr = getContext().getString(R.string.VALUE_NO_DATA);
        String timeStr = getContext().getString(R.string.VALUE_NO_DATA);

        if (destination.getLastChange() != null) {
            dateStr = dateFormatter.print(destination.getLastChange());
            timeStr = timeFormatter.print(destination.getLastChange());
        }

        // Each case picks a status label and passes it the date string and then the time string.
        switch (destination.getFetchStatus()) {
            case FETCH_PENDING:
                tvDestinationTimestamp.setText(stringFormatter.getString(R.string.Properties_DestHistory_Status_Waiting, dateStr, timeStr));
                break;
            case FETCH_DEACTIVATED:
                tvDestinationTimestamp.setText(stringFormatter.getString(R.string.Properties_DestHistory_Status_Saved, dateStr, timeStr));
                break;
            case FETCH_FAILED:
                tvDestinationTimestamp.setText(stringFormatter.getString(R.string.Properties_DestHistory_Status_Failed, dateStr, timeStr));
                break;
            case FETCH_SUCCEEDED:
                tvDestinationTimestamp.setText(stringFormatter.getString(R.string.Properties_DestHistory_Status_Sent, dateStr, timeStr));
                break;
        }

        // While a delete action runs, all text is greyed and the button cannot be clicked, but its
        // label still shows Undo or Remove according to the current mark.
        if (destinationManager.isDeletePoiActionRunning) {
            setGreyTextColor();
            btnDestinationRemove.setTextColor(colorGrey200);
            if (destinationManager.isMarkedForDeletion(destination)) {
                btnDestinationRemove.setText(R.string.Properties_BTN_Undo);
            } else {
                btnDestinationRemove.setText(R.string.Login_BTN_Remove);
            }
            btnDestinationRemove.setClickable(false);
        } else {
            // Marked rows are greyed with an Undo label. Unmarked rows get their normal colors
            // back, because a reused view may still be grey from an earlier bind.
            if (destinationManager.isMarkedForDeletion(destination)) {
                setGreyTextColor();
                btnDestinationRemove.setText(R.string.Properties_BTN_Undo);
            } else {
                boolean hasAdress = this.destination.hasAddress();

                tvDestinationAddress.setTextColor(hasAdress ? colorBlue600 : colorGrey400);
                tvDestinationName.setTextColor(colorBlue600);
                tvDestinationTimestamp.setTextColor(colorGrey400);
                btnDestinationRemove.setText(R.string.Login_BTN_Remove);
            }
            // Whenever no delete action is running, the button is blue and clickable, whether the
            // row is marked or not.
            btnDestinationRemove.setTextColor(colorBlue200);
            btnDestinationRemove.setClickable(true);
        }
    }

    /**
     * Greys only the three text views; callers set the remove button's color themselves.
     */
    private void setGreyTextColor() {
        tvDestinationAddress.setTextColor(colorGrey200);
        tvDestinationName.setTextColor(colorGrey200);
        tvDestinationTimestamp.setTextColor(colorGrey200);
    }

    @Override
    public void onClick(View view) {
        // Taps in edit mode are ignored, so only the remove button responds there.
        if (isInEditMode) {
            return;
        }
        EventBus.getDefault().post(new Main.PopFragmentEvent());
        EventBus.getDefault().post(new Main.SwitchToMapTabEvent());

        searchManager.setSelectedSingleResultFromMultiSourceList(new DestinationGeoModel(destination));
    }

    /**
     * Only the primary button runs onConfirm. The secondary button has no action, so the
     * destination stays unmarked if the user chooses it.
     */
    final void showDestinationPartOfTourDialog(Runnable onConfirm) {
        new ConfirmDialog.Builder(getContext())
                .setTitle(R.string.Destination_Tour_Popup_Delete_DestinationFromTour_Title)
                .setMessage(stringFormatter.getString(R.string.Destination_Tour_Popup_Delete_DestinationFromTour_Text, destination.getNameOrAddress()))
                .addButton(R.string.Destination_Tour_Popup_Delete_DestinationFromTour_Button_Primary, true,
                        onConfirm)
                .addButton(R.string.Destination_Tour_Popup_Delete_DestinationFromTour_Button_Secondary)
                .show();
    }
}

/*
 * Shows one line stating when a saved place was created, modified or last navigated to. Timestamps
 * are taken as epoch milliseconds by Joda-Time and formatted as a medium date and a short time.
 */
package de.tellero.carnet.app.main.splitview.content.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.storage.model.app.BaseStorageModel;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.search.model.poi.BaseStorageGeoModel;
import de.tellero.carnet.app.utils.FormatUtils;

import org.joda.time.LocalDateTime;

public class TimeStampView extends RelativeLayout {

    TextView tvHintMessage;

    public TimeStampView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void bind(BaseStorageGeoModel model) {
        // Both timestamps zero hides the view. Otherwise visibility is reset to VISIBLE, so a view
        // hidden for one model shows again for the next.
        if (model.getModel().getCreatedOn() == 0 && model.getModel().getModifiedOn() == 0) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);

        // A last destination always uses its creation time with the navigate-to message.
        if (model.getType() == GeoModel.GeoModelType.LAST_DESTINATION) {
            tvHintMessage.setText(getMessage(R.string.PSO_Status_NavTo, model.getModel().getCreatedOn()));
        } else {
            bindAsFavorite(model.getModel());
        }
    }

    public final void bindAsFavorite(BaseStorageModel data) {
        long dataTimeCreated = data.getCreatedOn();
        long dataTimeModified = data.getModifiedOn();
        // For created 1000 and modified 1000, the modified message shows 1000. For created 1000
        // and modified 5000, the created message shows 1000. For created 0 and modified 5000, the
        // modified message shows the larger value, 5000.
        if ((dataTimeCreated > 0) && (dataTimeCreated == dataTimeModified)) {
            tvHintMessage.setText(getMessage(R.string.PSO_Status_Modified, dataTimeModified));
        } else if ((dataTimeCreated > 0) && (dataTimeCreated != dataTimeModified)) {
            tvHintMessage.setText(getMessage(R.string.PSO_Status_Created, dataTimeCreated));
        } else {
            long maxTime = Math.max(dataTimeCreated, dataTimeModified);
            tvHintMessage.setText(getMessage(R.string.PSO_Status_Modified, maxTime));
        }
    }

    private String getMessage(int resId, long date) {
        LocalDateTime localDateTime = new LocalDateTime(date);
        String createdDateText = FormatUtils.getDateAsMediumDateString(localDateTime);
        String createdTimeText = FormatUtils.getDateAsShortTimeString(localDateTime);

        // The string resource must take two format arguments, the date first and then the time.
        return getContext().getResources().getString(resId, createdDateText, createdTimeText);
    }
}

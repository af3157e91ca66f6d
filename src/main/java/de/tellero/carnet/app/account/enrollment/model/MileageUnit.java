/*
 * Enumerates the odometer units KM and MILES, each tied to a string resource for its label.
 * getDialogModels builds one selection model per constant, in declaration order, pairing the
 * localized label with the enum value it stands for.
 */
package de.tellero.carnet.app.account.enrollment.model;

import android.content.Context;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.dialog.model.SelectDialogModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Representation of the mileage units.
 */
public enum MileageUnit {

    KM(R.string.Overall_Units_10),
    MILES(R.string.Overall_Units_40);

    private final int textResourceId;

    MileageUnit(int textResourceId) {
        this.textResourceId = textResourceId;
    }

    public static List<SelectDialogModel<MileageUnit>> getDialogModels(Context context) {
        List<SelectDialogModel<MileageUnit>> dialogModels = new ArrayList<>();

        for (MileageUnit unit: values()) {
            String unitText = context.getString(unit.textResourceId);
            dialogModels.add(new SelectDialogModel<>(unitText, unit));
        }

        return dialogModels;
    }

}

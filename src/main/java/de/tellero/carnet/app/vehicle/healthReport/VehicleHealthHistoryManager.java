/*
 * Converts the current vehicle's health report warning keys into VehicleHealthReportIssue objects,
 * using a properties file read from assets. setup must run before getListOfIssues, because
 * warningProperties is null until then; VehicleHealthHistoryManager_ calls it after filling
 * context, dataSyncManager and unitSpec. For each key, the properties give category, icon, sort
 * order and priority. The text comes from a string resource derived from the key, and four range
 * warning keys get the current range and its unit formatted in.
 */
package de.tellero.carnet.app.vehicle.healthReport;

import android.content.Context;
import android.util.Pair;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.AssetsPropertyReader;
import de.tellero.carnet.app.base.ui.UnitSpec;
import de.tellero.carnet.app.state.vehicle.Vehicle;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.utils.StringFormatter;
import de.tellero.carnet.app.vehicle.healthReport.model.VehicleHealthReportCategory;
import de.tellero.carnet.app.vehicle.healthReport.model.VehicleHealthReportIssue;
import de.tellero.carnet.app.vehicle.model.VehicleRangeInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class VehicleHealthHistoryManager {

    Context context;
    public DataSyncManager dataSyncManager;

    UnitSpec unitSpec;

    private Properties warningProperties;

    final void setup() {
        warningProperties = new AssetsPropertyReader(context).getProperties("config/CR18.properties");
    }

    /**
     * Keeps the order of the vehicle's warning list and skips keys that yield null. No warnings
     * gives an empty list.
     */
    public final List<VehicleHealthReportIssue> getListOfIssues(Context context) {
        Vehicle v = dataSyncManager.getCurrentVehicle();
        List<String> warnings = v.getVehicleHealthReportHistoryWarning().getWarnings();
        List<VehicleHealthReportIssue> vehicleHealthReportIssues = new ArrayList<>();
        for (String warning : warnings) {
            VehicleHealthReportIssue issueModelForWarning = getIssueModelForWarning(context, warning);
            if (issueModelForWarning != null) {
                vehicleHealthReportIssues.add(issueModelForWarning);
            }
        }
        return vehicleHealthReportIssues;
    }

    private VehicleHealthReportIssue getIssueModelForWarning(Context context, String warningKey) {
        // A key with no category entry falls back to the default given here. Whenever getCategory
        // returns null, the warning is skipped.
        String categoryKey = warningProperties.getProperty(warningKey + ".category", "");
        VehicleHealthReportCategory category = VehicleHealthReportCategory.getCategory(categoryKey);
        if (category == null) {
            return null;
        }
        String stringId = warningKey;
        // Only the second dot-separated part is used. For example, "warning.msgA222" becomes
        // "VHR_warning_msgA222", and a key without a dot is used unchanged.
        if (warningKey.contains(".")) {
            stringId = "VHR_warning_" + warningKey.split("\\.")[1];
        }
        // The category's default warning text id is passed as the fallback argument.
        int warningStringId = AndroidUtils.getTextResourceDefault(context, stringId, category.defaultWarningResourceId);
        String warningText = context.getString(warningStringId);
        if (isFuelRangeWarning(warningKey) || isGasRangeWarning(warningKey)) {
            Vehicle vehicle = dataSyncManager.getCurrentVehicle();
            Pair<String, String> valueAndUnitPair = getValueAndUnitForVehicleType(warningKey, vehicle);
            // The unit is passed as the first format argument and the value as the second, swapped
            // from the pair's order.
            warningText = StringFormatter.format(context.getString(warningStringId), valueAndUnitPair.second, valueAndUnitPair.first);
        }
        // Lower-cased before ".png" is stripped, so "Icon_A.PNG" becomes "icon_a". A missing entry
        // yields "0", and the category icon is given as the fallback.
        String iconName = warningProperties.getProperty(warningKey + ".icon", "0").toLowerCase().replace(".png", "");
        int warningIconId = AndroidUtils.getImageResourceDefault(context, iconName, category.iconResourceId);
        // Missing sort or prio entries default to 0. A non-numeric value makes parseInt throw
        // NumberFormatException, which propagates out of getListOfIssues.
        int sortOrder = Integer.parseInt(warningProperties.getProperty(warningKey + ".sort", "0"));
        int prio = Integer.parseInt(warningProperties.getProperty(warningKey + ".prio", "0"));
        return new VehicleHealthReportIssue(category, warningText, warningIconId, sortOrder, prio);
    }

    /**
     * Returns the pair (value, unit). The range is used only when the matching fuel or gas range
     * exists; otherwise the pair is the no-data text with the distance unit string.
     */
    private Pair<String, String> getValueAndUnitForVehicleType(String warningKey, Vehicle vehicle) {
        VehicleRangeInfo rangeInfo = vehicle.getVehicleRangeInfo();

        if (isFuelRangeWarning(warningKey) && rangeInfo.hasCombustionRange()) {
            return unitSpec.distanceWithUnitFor(rangeInfo.getCombustionRange(), 0, false);
        } else if (isGasRangeWarning(warningKey) && rangeInfo.hasGasRange()) {
            return unitSpec.distanceWithUnitFor(rangeInfo.getGasRange(), 0, false);
        }

        // Uses the context field set at setup time, not the context passed to getListOfIssues.
        String noValueString = context.getString(R.string.VALUE_NO_DATA);
        return new Pair<>(noValueString, unitSpec.distanceMetricsUnitString());
    }

    private static boolean isFuelRangeWarning(String warningKey) {
        return warningKey.equals("warning.msgA222") || warningKey.equals("warning.msgA2A2");
    }

    private static boolean isGasRangeWarning(String warningKey) {
        return warningKey.equals("warning.msgA266") || warningKey.equals("warning.msgA268");
    }
}

package de.tellero.carnet.app.pref.dataplan.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.pref.dataplan.model.PackageStatusDetails;

/**
 * One data package of a package group: its name, its volume and how long it is valid. An active
 * package shows its remaining volume and a bar of remaining and used volume; any other package
 * shows its size.
 */
public class DataPackageInfoView extends BaseDataPlanView {

    TextView packageName;

    TextView packageVolume;

    TextView packageValidity;

    RemainingDataPlanVolumeBar volumeBar;

    public DataPackageInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(PackageStatusDetails packageStatusDetails) {
        String name = packageStatusDetails.getPackageName();
        packageName.setText(name != null ? name : packageStatusDetails.getPackageCode());

        if (packageStatusDetails.isActive()) {
            packageVolume.setText(stringFormatter.getString(R.string.DataPlan_Label_RemainingVolume,
                    formatVolume(packageStatusDetails.getRemainingDataVolume()), formatVolume(packageStatusDetails.getInitialDataVolume())));
            volumeBar.setVolume(packageStatusDetails.getRemainingDataVolume(), packageStatusDetails.getInitialDataVolume());
            volumeBar.setVisibility(VISIBLE);
        } else {
            packageVolume.setText(packageStatusDetails.getFormattedPackageSizeNumber() + " " + packageStatusDetails.getPackageSizeUnits());
            volumeBar.setVisibility(GONE);
        }

        if (packageStatusDetails.getValidityDate() != null) {
            packageValidity.setText(stringFormatter.getString(R.string.DataPlan_Label_ValidUntil,
                    packageStatusDetails.getValidityDate().toString("dd.MM.yyyy")));
        } else {
            packageValidity.setText(stringFormatter.getString(R.string.DataPlan_Label_Validity,
                    packageStatusDetails.getPackageValidityNumber(), packageStatusDetails.getPackageValidityUnits()));
        }
    }

    /**
     * A volume in kB, in the largest unit (MB, GB) that keeps the value below 1000.
     */
    String formatVolume(long volumeInKb) {
        double volumeInMb = volumeInKb / 1024.0;
        if (volumeInMb < 1000.0) {
            return unitSpec.formatDecimalWithoutTrailingZero(volumeInMb) + " MB";
        }
        return unitSpec.formatDecimalWithoutTrailingZero(volumeInMb / 1024.0) + " GB";
    }
}

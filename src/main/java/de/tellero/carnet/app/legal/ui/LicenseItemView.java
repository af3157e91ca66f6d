/*
 * Shows one third-party dependency entry. bind copies a Dependency's module name, URL, version and
 * license into child views. It hides the link row when there is no URL, and hides the license
 * header and button when there is no license name. The view fields are not assigned here; a
 * subclass fills them after inflating its layout, so bind must only be called once that layout has
 * been inflated.
 */
package de.tellero.carnet.app.legal.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.ClickableTextView;
import de.tellero.carnet.app.base.ui.HeadlineView;
import de.tellero.carnet.app.legal.model.Dependency;
import de.tellero.carnet.app.utils.AndroidUtils;

public class LicenseItemView extends LinearLayout {

    HeadlineView licenseHeadline;

    TextView licenseHeader;

    TextView tvVersion;

    ClickableTextView dependencyLink;

    Button btLicense;

    public LicenseItemView(Context context) {
        super(context);
    }

    public LicenseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(final Dependency dependency) {
        licenseHeadline.setText(dependency.getModuleName());

        // A null or zero-length URL hides the link instead of showing an empty row.
        if (TextUtils.isEmpty(dependency.getModuleUrl())) {
            dependencyLink.setVisibility(GONE);
        } else {
            dependencyLink.setVisibility(VISIBLE);
            dependencyLink.setText(dependency.getModuleUrl(), 1);
        }

        tvVersion.setText("Version: " + dependency.getModuleVersion());

        if (!TextUtils.isEmpty(dependency.getModuleLicense())) {
            licenseHeader.setVisibility(VISIBLE);
            btLicense.setVisibility(VISIBLE);
            btLicense.setText(dependency.getModuleLicense());

            // Both branches set the icon and click state explicitly, so a view bound earlier to a
            // dependency with a license URL does not keep its link icon or stay clickable.
            if (!TextUtils.isEmpty(dependency.getModuleLicenseUrl())) {
                btLicense.setClickable(true);
                btLicense.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icn_link_ext_small_c03, 0);

                btLicense.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AndroidUtils.openExternalLink(getContext(), dependency.getModuleLicenseUrl());
                    }
                });
            } else {
                btLicense.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                btLicense.setClickable(false);
            }
        } else {
            licenseHeader.setVisibility(GONE);
            btLicense.setVisibility(GONE);
        }
    }
}

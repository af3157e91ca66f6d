/*
 * Vertical container for a package's service rows; servicesContainer is set only after a subclass
 * inflates its layout.
 */
package de.tellero.carnet.app.account.enrollment.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class PackageDetailsOverview extends LinearLayout
{
    public ViewGroup servicesContainer;


    public PackageDetailsOverview(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        setOrientation(LinearLayout.VERTICAL);
    }
}

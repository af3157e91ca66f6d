/*
 * Lays out one horizontal row for a service's name and description, with padding given in
 * density-independent units. Its two text fields stay null until a subclass inflates a layout into
 * the row and binds them.
 */
package de.tellero.carnet.app.account.enrollment.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.tellero.carnet.app.utils.LayoutUtils;

/**
 * A row showing the name and description of a service in a package
 */
public class PackageDetailsItemView extends LinearLayout
{
    public TextView tvServiceName;

    public TextView tvServiceDescription;

    public PackageDetailsItemView(Context context)
    {
        super(context);
        setupView();
    }

    public PackageDetailsItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setupView();
    }

    private void setupView()
    {
        // Left 15dp, top and bottom 10dp, right 20dp, each converted to pixels and truncated to
        // int.
        int paddingHorizontal = (int)LayoutUtils.convertDPToPixel(getContext(), 15.0F);
        int paddingVertical = (int)LayoutUtils.convertDPToPixel(getContext(), 10.0F);
        int paddingRight = (int)LayoutUtils.convertDPToPixel(getContext(), 20.0F);
        setOrientation(LinearLayout.HORIZONTAL);
        setPadding(paddingHorizontal, paddingVertical, paddingRight, paddingVertical);
    }
}

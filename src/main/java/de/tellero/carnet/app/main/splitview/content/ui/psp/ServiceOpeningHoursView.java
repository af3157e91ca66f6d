/*
 * Holds the view references and collapse state for a panel that shows service opening hours. The
 * subclass in this package binds these fields after inflation and toggles them on click.
 */
package de.tellero.carnet.app.main.splitview.content.ui.psp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.tellero.carnet.app.main.ui.DividerView;

public class ServiceOpeningHoursView extends LinearLayout {

    DividerView bottomDivider;

    ImageView collapseArrow;

    ViewGroup serviceOpeningHoursContainer;

    TextView todayLabel;

    TextView todayOpeningHours;

    String todayOpeningTime;

    boolean isCollapsed = true;

    public ServiceOpeningHoursView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
